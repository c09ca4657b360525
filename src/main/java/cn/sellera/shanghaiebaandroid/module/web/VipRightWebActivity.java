/*
 * Shows the VIP-rights page under the black-text bar and makes setAppBarMode and setAppBarTitle do
 * nothing, so later calls can't change the bar.
 */
package cn.sellera.shanghaiebaandroid.module.web;

import android.os.Build;
import android.os.Bundle;

public class VipRightWebActivity extends EbWebActivity {

    @Override
    public void setAppBarMode(int style) {

    }

    @Override
    public void setAppBarTitle(String title) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These super calls skip the empty overrides.
        super.setAppBarMode(0);
        super.setAppBarTitle("VIP权益");
        // Replaces any URL that super.onCreate loaded.
        webView.loadUrl("https://app.mall.example/#/vip-rights");
        boolean isEnbale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        // For example, a 24 dp status bar gives 72 dp, which is 216 px at density 3.
        float height = isEnbale ? 48+getStatusBarHeightDp() : 48;
        webViewParent.setPadding(0, (int) (height * getResources().getDisplayMetrics().density), 0, 0);

    }

    private float getStatusBarHeightDp() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getDimensionPixelSize returns pixels, so dividing by the density converts the height to
        // dp.
        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        return statusBarHeight / getResources().getDisplayMetrics().density;
    }
}
