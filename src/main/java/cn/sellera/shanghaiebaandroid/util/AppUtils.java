/*
 * Window setup shared by the activities.
 */
package cn.sellera.shanghaiebaandroid.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class AppUtils {

    /**
     * Lets the page draw under a translucent status bar; the app bars pad themselves by its
     * height.
     */
    public static void init(Activity activity) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older versions keep an opaque status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
