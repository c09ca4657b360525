/*
 * Converts dp to whole pixels using the application's display density.
 */
package cn.sellera.shanghaiebaandroid.util;

import cn.sellera.shanghaiebaandroid.app.BaseApplication;

public class DensityUtils {

    public static int dp2px(float dp) {
        float density = BaseApplication.getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values: 11 dp at density 1.5 is 16.5, which
        // gives 17.
        return (int) (dp * density + 0.5f);
    }
}
