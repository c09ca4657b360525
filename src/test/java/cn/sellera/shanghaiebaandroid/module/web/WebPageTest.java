/*
 * Robolectric tests of EbWebActivity and VipRightWebActivity. Each test builds the activity
 * through setup with the page URL in the webview-index-url extra, then drives it from outside: it
 * replays the activity's own WebViewClient callbacks for failed loads, clicks its bar items and
 * retry button, and advances the main looper by hand so delayed work runs. Assertions read the
 * WebView shadow's loaded URL and back calls, view visibility, permission requests and started
 * intents. So the activity's webView, blackTitleText and webViewParent fields must stay reachable
 * from this package.
 */
package cn.sellera.shanghaiebaandroid.module.web;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import cn.sellera.EBACenter.R;
import cn.sellera.shanghaiebaandroid.event.MessageEvent;
import cn.sellera.shanghaiebaandroid.module.qr.ScanActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private static final String URL = "https://h5-app.example/#/mall";

    private static EbWebActivity open(String url) {
        return Robolectric.buildActivity(EbWebActivity.class, new Intent().putExtra("webview-index-url", url)).setup().get();
    }

    /** The host reporting a failed load of the given URL. */
    private static void fail(EbWebActivity page, String url, int errorCode) {
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // The start is always reported for URL, whatever url then fails, so a failing sub-resource
        // arrives while the main page is loading.
        client.onPageStarted(page.webView, URL, null);
        // Every request claims the main frame and is a GET without headers; only the URL and the
        // error code vary between calls.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        client.onReceivedError(page.webView, request, new WebResourceError() {
            public int getErrorCode() { return errorCode; }
            public CharSequence getDescription() { return "failed"; }
        });
    }

    /**
     * Only a network failure of the main page shows the error view: a failing sub-resource and
     * ERROR_BAD_URL leave it hidden, while ERROR_TIMEOUT shows it.
     */
    @Test
    public void loadsTheUrlAndShowsTheErrorViewOnlyForMainPageNetworkErrors() {
        EbWebActivity page = open(URL);
        assertEquals(URL, shadowOf(page.webView).getLastLoadedUrl());
        View errorView = page.findViewById(R.id.webErrorView);

        fail(page, URL + "/logo.png", WebViewClient.ERROR_HOST_LOOKUP);
        assertEquals(View.GONE, errorView.getVisibility());
        fail(page, URL, WebViewClient.ERROR_BAD_URL);
        assertEquals(View.GONE, errorView.getVisibility());
        fail(page, URL, WebViewClient.ERROR_TIMEOUT);
        assertEquals(View.VISIBLE, errorView.getVisibility());

        page.findViewById(R.id.retryBtn).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.pb_loading).getVisibility());
        // The progress bar shows right after the click, but the error view and WebView swap only
        // once 200 ms of looper time have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, errorView.getVisibility());
        assertEquals(View.VISIBLE, page.webView.getVisibility());

        // a retry that fails again keeps the error view up
        fail(page, URL, WebViewClient.ERROR_CONNECT);
        // The second failure lands after the click but before the looper runs, so the retry's
        // delayed step has to leave the error view up.
        page.findViewById(R.id.retryBtn).performClick();
        fail(page, URL, WebViewClient.ERROR_CONNECT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, errorView.getVisibility());
    }

    /**
     * With history, back calls goBack once and keeps the page; without history, back finishes the
     * activity.
     */
    @Test
    public void backGoesBackInThePageFirst() {
        EbWebActivity page = open(URL);
        shadowOf(page.webView).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(page.webView).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /**
     * Without CAMERA granted, a click on the scan item only requests the permission; once it is
     * granted, the same click starts ScanActivity.
     */
    @Test
    public void scanAndInvalidCouponItemsOpenTheirScreens() {
        EbWebActivity page = open(URL);
        page.showScanItem();
        page.findViewById(R.id.appBarLayoutScan).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        // Empties the started-activity queue so the next read returns the intent from the granted
        // click.
        shadowOf(page).clearNextStartedActivities();
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page.findViewById(R.id.appBarLayoutScan).performClick();
        assertEquals(ScanActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.showInvalidCouponItem();
        page.findViewById(R.id.appBarLayoutInvalidCouponText).performClick();
        assertEquals("https://app.mall.example/#coupon/invalid-list", shadowOf(page).getNextStartedActivity().getStringExtra("webview-index-url"));
    }

    /**
     * The URL of the last page start is saved with the state and loaded on restore in place of the
     * intent's URL. A logout MessageEvent on the default EventBus then finishes the page; a login
     * one does not.
     */
    @Test
    public void savedUrlIsRestoredAndLogoutClosesThePage() {
        ActivityController<EbWebActivity> controller = Robolectric.buildActivity(EbWebActivity.class,
                new Intent().putExtra("webview-index-url", URL)).setup();
        shadowOf(controller.get().webView).getWebViewClient().onPageStarted(controller.get().webView, URL + "/detail", null);
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        EbWebActivity restored = Robolectric.buildActivity(EbWebActivity.class, new Intent().putExtra("webview-index-url", URL))
                .setup(state).get();
        assertEquals(URL + "/detail", shadowOf(restored.webView).getLastLoadedUrl());

        EventBus.getDefault().post(new MessageEvent("login"));
        assertFalse(restored.isFinishing());
        EventBus.getDefault().post(new MessageEvent("logout"));
        assertTrue(restored.isFinishing());
    }

    /**
     * With no extra, the VIP page loads its fixed URL and keeps its own title and black-text bar
     * whatever setAppBarTitle and setAppBarMode(2) ask.
     */
    @Test
    public void vipPageKeepsItsTitleAndPadsBelowTheBar() {
        VipRightWebActivity vip = Robolectric.buildActivity(VipRightWebActivity.class).setup().get();
        assertEquals("https://app.mall.example/#/vip-rights", shadowOf(vip.webView).getLastLoadedUrl());
        assertEquals("VIP权益", vip.blackTitleText.getText().toString());
        vip.setAppBarTitle("other");
        vip.setAppBarMode(2);
        assertEquals("VIP权益", vip.blackTitleText.getText().toString());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.appBarLayoutBlackText).getVisibility());
        // At least 48 dp below the bar, in pixels: 48 at density 1, 96 at density 2.
        assertTrue(vip.webViewParent.getPaddingTop() >= (int) (48 * vip.getResources().getDisplayMetrics().density));
    }
}
