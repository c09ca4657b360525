// Plain stand-in for the TalkingData analytics service (not rebuilt): sends nothing.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
    public static boolean LOG_ON = true;
    private static boolean reportUncaughtExceptions;

    /**
     * Starts nothing, unlike TalkingData's SDK.
     */
    public static void init(Context appContext) {
    }

    public static void setReportUncaughtExceptions(boolean report) {
        reportUncaughtExceptions = report;
    }
}
