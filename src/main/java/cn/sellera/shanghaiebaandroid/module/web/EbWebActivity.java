/*
 * Hosts a web page from the EbWebFragment in the layout, under a title bar that can be switched
 * between black-text and white-text styles and can show scan and invalid-coupon items. onCreate
 * wires the views and installs a web view client that serves requests through a cache interceptor
 * and records the URL of each page as it starts. When the main page fails with a host-lookup,
 * connect or timeout error, the client swaps in an error view; the retry button reloads and shows
 * the web view again after 200 ms. setAppBarMode should be called before setAppBarAlpha, because
 * the stored style decides which background fades. The URL is kept across recreation through the
 * saved-state bundle, and a "logout" event from the event bus finishes the activity.
 */
package cn.sellera.shanghaiebaandroid.module.web;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import lib.web.core.base.widget.BaseWebChromeClient;
import lib.web.core.base.widget.BaseWebView;
import lib.web.core.base.widget.BaseWebViewClient;

import cn.sellera.EBACenter.R;
import cn.sellera.shanghaiebaandroid.event.MessageEvent;
import cn.sellera.shanghaiebaandroid.analytics.Logger;
import cn.sellera.shanghaiebaandroid.helper.UserPrefs;
import cn.sellera.shanghaiebaandroid.util.AppUtils;
import cn.sellera.shanghaiebaandroid.util.ColorUtils;
import cn.sellera.shanghaiebaandroid.util.KeyboardHeightAdjuster;
import cn.sellera.shanghaiebaandroid.util.ScreenUtils;
import cn.sellera.shanghaiebaandroid.module.qr.ScanActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class EbWebActivity extends AppCompatActivity {


    /**
     * 黑色标题的背景
     */
    ColorDrawable blackTitleBackground;

    /**
     * 白色标题的背景
     */
    ColorDrawable whiteTitleBackground;

    /**
     * title 样式
     */
    int titleStyle;

    /**
     * Shown or hidden as a whole by setAppBarHidden, which takes both title bars and the items
     * with it.
     */
    View appBarParentLayout;
    View scanLayout;// 扫描 布局
    View invalidCouponLayout;// 优惠券失效 布局
    /**
     * ToolBar
     */
    View blackTitleBarLayout;
    View whiteTitleBarLayout;
    // 黑色的标题栏
    Toolbar blackToolbar;
    // 白色的标题栏
    Toolbar whiteToolbar;
    // 黑色标题
    TextView blackTitleText;
    // 白色标题
    TextView whiteTitleText;
    /**
     * Tapping it opens another instance of this activity on the invalid-coupon list page.
     */
    View invalidCouponText;
    /**
     * Found in onCreate; onBackPressed lets it consume the back press first.
     */
    protected EbWebFragment webViewFragment;

    /**
     * Belongs to the fragment and stays null until onCreate assigns it, which is why
     * onSaveInstanceState checks for null; subclasses must only use it after super.onCreate.
     */
    protected BaseWebView webView;
    /**
     * Posted by reloadPage with a 200 ms delay to hide the error view again; showErrorView cancels
     * it if a retry fails while the error view is still showing.
     */
    Runnable reloadRunnable = () -> showWebView();
    View loadingView;
    View errorView;
    View retryButton;
    FrameLayout webViewParent;
    /**
     * Set in onPageStarted; error callbacks compare it with the failing URL to tell a main-page
     * failure from a failed sub-resource, and onSaveInstanceState prefers it to webView.getUrl().
     */
    String currentUrl;

    /**
     * The light-status-bar flag gives dark status-bar icons, which suit the black-text bar;
     * LAYOUT_FULLSCREEN lets content draw under the status bar, so initViews pads each bar by the
     * status-bar height.
     */
    private void showBlackTitleBar() {
        blackTitleBarLayout.setVisibility(View.VISIBLE);
        whiteTitleBarLayout.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * 显示错误页面
     */
    private void showErrorView() {
        loadingView.setVisibility(View.GONE);
        // Already showing means a retry failed within 200 ms, so the pending reveal is cancelled
        // to keep the error view up; otherwise the page is blanked and replaced by the error view.
        if (errorView.getVisibility() == View.VISIBLE) {
            webView.removeCallbacks(reloadRunnable);
        } else {
            webView.clearView();
            webView.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重新加载页面
     */
    private void reloadPage() {
        // Loading stays visible until onPageFinished hides it; the delayed runnable hides the
        // error view, and a later main-page failure brings it back through showErrorView's else
        // branch.
        loadingView.setVisibility(View.VISIBLE);
        webView.clearView();
        webView.reload();
        webView.postDelayed(reloadRunnable, 200);
    }

    /**
     * 显示网页
     */
    private void showWebView() {
        webView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * Must run after setContentView; the listeners set below need scanLayout and invalidCouponText
     * already found.
     */
    private void initViews() {
        appBarParentLayout = findViewById(R.id.appBarParentLayout);
        scanLayout = findViewById(R.id.appBarLayoutScan);
        invalidCouponLayout = findViewById(R.id.appBarLayoutInvalidCoupon);
        // The invalid-coupon text view must be found before setInvalidCouponClickListener uses it.
        invalidCouponText = findViewById(R.id.appBarLayoutInvalidCouponText);
        setScanClickListener();
        setInvalidCouponClickListener();
        blackTitleBarLayout = findViewById(R.id.appBarLayoutBlackText);
        // Pushes the toolbar below the status bar that content draws beneath on KitKat and later;
        // older versions get no padding.
        blackTitleBarLayout.setPadding(0, Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? ScreenUtils.getStatusBarHeight(this) : 0, 0, 0);
        blackToolbar = findViewById(R.id.toolbarBlackText);
        blackToolbar.setNavigationIcon(R.drawable.icon_navi_back_black);
        blackToolbar.setNavigationOnClickListener(view -> onBackPressed());
        blackTitleText = findViewById(R.id.appTitleBlackTextTv);

        whiteTitleBarLayout = findViewById(R.id.appBarLayoutWhiteText);
        whiteTitleBarLayout.setPadding(0, Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? ScreenUtils.getStatusBarHeight(this) : 0, 0, 0);
        whiteToolbar = findViewById(R.id.toolbarWhiteText);
        whiteToolbar.setNavigationIcon(R.drawable.icon_navi_back_white);
        whiteToolbar.setNavigationOnClickListener(view -> onBackPressed());
        whiteTitleText = findViewById(R.id.appTitleWhiteTextTv);

        blackTitleBackground = new ColorDrawable(ColorUtils.getColor(R.color.colorPrimary));
        // The black-text bar starts fully transparent until setAppBarAlpha raises it.
        blackTitleBackground.setAlpha(0);
        blackTitleBarLayout.setBackgroundDrawable(blackTitleBackground);
        // ColorDrawable alpha scales the colour's own 0x50 alpha, so even at full alpha the
        // white-title bar stays partly see-through; both bars start fully transparent until
        // setAppBarAlpha fades them in.
        whiteTitleBackground = new ColorDrawable(0x50000000);
        whiteTitleBackground.setAlpha(0);
        whiteTitleBarLayout.setBackgroundDrawable(whiteTitleBackground);
    }

    /**
     * Same effect as showBlackTitleBar; styles 0 and 3 differ only in the stored titleStyle, and
     * setAppBarAlpha treats them alike.
     */
    private void resetBlackTitleBar() {
        blackTitleBarLayout.setVisibility(View.VISIBLE);
        whiteTitleBarLayout.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * 显示白色标题
     */
    private void showWhiteTitleBar() {

        // Without the light-status-bar flag the status-bar icons stay light over the white-text
        // bar; the title text is hidden in this style only.
        blackTitleBarLayout.setVisibility(View.GONE);
        whiteTitleBarLayout.setVisibility(View.VISIBLE);
        whiteTitleText.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Same as showWhiteTitleBar, except the title text is visible.
     */
    private void showWhiteTitleBarWithTitle() {
        blackTitleBarLayout.setVisibility(View.GONE);
        whiteTitleBarLayout.setVisibility(View.VISIBLE);
        whiteTitleText.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }


    /**
     * 设置标题栏的样式
     *
     * @param style 样式 0 黑色标题 1 白色无标题文字 2 白色有标题文字, 3 只有黑色标题栏
     */
    public void setAppBarMode(int style) {
        // Stored even for unknown values, which change no views but make setAppBarAlpha fade the
        // white bar.
        titleStyle = style;
        // Unknown styles match no case and leave both bars as they are.
        switch (style) {
            case 0:
                resetBlackTitleBar();
                break;
            case 1:
                showWhiteTitleBar();
                break;
            case 2:
                showWhiteTitleBarWithTitle();
                break;
            case 3:
                showBlackTitleBar();
                break;
        }
    }

    /**
     * Stays visible until hideNavBarItem hides it.
     */
    public void showInvalidCouponItem() {
        invalidCouponLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The activity's default back runs only when there is no fragment or its handleBack
        // returns false.
        if (webViewFragment == null || !webViewFragment.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.init(this);
        setContentView(R.layout.web_activity);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        KeyboardHeightAdjuster.attach(this);
        // Starts with the keyboard hidden and resizes the window when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The cast requires the layout's fragment to be an EbWebFragment.
        webViewFragment = (EbWebFragment) getSupportFragmentManager().findFragmentById(R.id.webViewFragment);

        initViews();
        errorView = findViewById(R.id.webErrorView);
        retryButton = findViewById(R.id.retryBtn);
        retryButton.setOnClickListener(view -> reloadPage());
        webViewParent = findViewById(R.id.webViewParent);
        webView = webViewFragment.getWebView();
        loadingView = findViewById(R.id.pb_loading);
        // Hidden at start; only reloadPage shows it.
        loadingView.setVisibility(View.GONE);

        webView.setWebChromeClient(new BaseWebChromeClient() {
        });

        webView.setWebViewClient(new BaseWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Remembered so the error callbacks can judge whether a failure belongs to the
                // page being loaded.
                currentUrl = url;
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                int errorCode = error.getErrorCode();
                String failingUrl = request.getUrl().toString();
                Logger.info("onReceivedError errorCode=" + errorCode + " failingUrl=" + failingUrl
                        + " webViewUrl=" + view.getUrl() + " mCurrentUrl=" + currentUrl);
                // Only host-lookup, connect and timeout errors on the main page switch to the
                // error view; all other errors are just logged.
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT
                        || errorCode == WebViewClient.ERROR_TIMEOUT) {
                    // 确定是 mainPage 加载错误
                    if (currentUrl.equals(failingUrl)) {
                        showErrorView();
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A null response from the interceptor lets the web view load the request itself.
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Overload used on API levels before the request-based one exists.
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On M and later the request-based overload already handles errors, and its super
                // call may deliver them here too, so returning early keeps them from being handled
                // twice.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return;
                Logger.info("onReceivedError errorCode=" + errorCode + " failingUrl=" + failingUrl
                        + " webViewUrl=" + view.getUrl() + " mCurrentUrl=" + currentUrl);
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT
                        || errorCode == WebViewClient.ERROR_TIMEOUT) {
                    // 确定是 mainPage 加载错误
                    if (currentUrl.equals(failingUrl)) {
                        showErrorView();
                    }
                }
            }

        });

        // A URL saved before recreation wins over the intent extra; the return skips loading the
        // extra.
        if (savedInstanceState != null) {
            String url = savedInstanceState.getString("savedInstanceStateUrl");
            if (url != null) {
                webView.loadUrl(url);
                return;
            }
        }
        // Same extra key that startEbWebActivity writes; with no extra, nothing is loaded.
        String url = getIntent().getStringExtra("webview-index-url");
        if (url != null) {
            webView.loadUrl(url);
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Every message is logged at error level, but only "logout" closes the activity.
        Logger.error(event.getMessage());
        if (event.getMessage().equals("logout")) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Must match the request code used in startScan.
            case 0x12:
                // An empty result array, as when the request is cancelled, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, ScanActivity.class);
                    startActivity(intent);
                } else {
                    // Permission Denied
                    Toast.makeText(this, "拍照权限被拒绝", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserPrefs.setIsFirst("2");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when the web view is missing or has no URL, so onCreate falls back to
        // the intent extra.
        if (webView == null || TextUtils.isEmpty(webView.getUrl())) return;
        outState.putString("savedInstanceStateUrl", currentUrl == null ? webView.getUrl() : currentUrl);
    }

    public void showScanItem() {
        scanLayout.setVisibility(View.VISIBLE);
    }

    public void setScanClickListener() {
        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });
    }

    public void setInvalidCouponClickListener() {
        invalidCouponText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEbWebActivity(EbWebActivity.this, "https://app.mall.example/#coupon/invalid-list");
            }
        });
    }

    /**
     * 权限请求
     */
    public void startScan() {

        // 判断权限
        if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // With the camera permission already granted the scanner opens at once; otherwise
            // onRequestPermissionsResult opens it after the user grants it.
            Intent intent = new Intent(this, ScanActivity.class);
            startActivity(intent);
        } else {
            // Request code 0x12 is matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0x12);
        }
    }

    public void hideNavBarItem() {
        scanLayout.setVisibility(View.GONE);
        invalidCouponLayout.setVisibility(View.GONE);
    }

    public void setAppBarHidden(boolean hidden) {
        if (hidden) {
            appBarParentLayout.setVisibility(View.GONE);
        } else {
            appBarParentLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setAppBarAlpha(double alpha) {
        // Expects 0 to 1; the cast truncates, so 0.5 gives 127 and 1.0 gives 255.
        int a = (int) (alpha * 255);
        // Styles 0 and 3 fade the black-text bar; any other stored style fades the white-text
        // background.
        if (titleStyle == 0 || titleStyle == 3) {
            blackTitleBackground.setAlpha(a);
        } else {
            whiteTitleBackground.setAlpha(a);
        }
    }

    public void setAppBarTitle(String title) {
        // Both bars get the text, so it is still there after switching modes.
        whiteTitleText.setText(title);
        blackTitleText.setText(title);
    }

    public static void startEbWebActivity(Context context, String url) {
        Intent intent = new Intent(context, EbWebActivity.class);
        // onCreate reads this extra as the page to load.
        intent.putExtra("webview-index-url", url);
        context.startActivity(intent);
    }

}
