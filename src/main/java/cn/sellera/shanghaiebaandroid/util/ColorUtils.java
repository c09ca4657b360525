/*
 * Looks up a color resource through the application instance's resources.
 */
package cn.sellera.shanghaiebaandroid.util;

import cn.sellera.shanghaiebaandroid.app.BaseApplication;

public class ColorUtils {
    public static int getColor(int id) {
        return BaseApplication.getInstance().getResources().getColor(id);
    }
}
