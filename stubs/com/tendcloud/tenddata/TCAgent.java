// Plain stand-in for the TalkingData analytics service (not rebuilt): remembers that it was
// started and sends nothing.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
    public static boolean LOG_ON = true;
    private static Context context;
    private static boolean reportUncaughtExceptions;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static void setReportUncaughtExceptions(boolean report) {
        reportUncaughtExceptions = report;
    }
}
