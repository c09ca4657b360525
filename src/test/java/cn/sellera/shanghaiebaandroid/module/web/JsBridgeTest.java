/*
 * Robolectric tests of the JavaScript bridge that EbWebActivity, and Home's WebView tabs, register
 * under BaseWebView.BRIDGE_NAME. Tests call the registered Entry directly, as page script would,
 * passing a method name, JSON params and the callback id "cb-<method>". Synchronous calls return
 * JSON with a code and data; a call that returns PENDING answers later through JavaScript
 * evaluated in the WebView, which answered() parses. EventBus messages posted by bridge methods
 * are collected into events, because the test object registers itself before each test and
 * unregisters after. The ApiServerRule backend serves push-id reports and image downloads.
 */
package cn.sellera.shanghaiebaandroid.module.web;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.sellera.EBACenter.R;
import cn.sellera.EBACenter.wxapi.WXPayEntryActivity;
import cn.sellera.shanghaiebaandroid.ApiServerRule;
import cn.sellera.shanghaiebaandroid.AppHost;
import cn.sellera.shanghaiebaandroid.event.MessageEvent;
import cn.sellera.shanghaiebaandroid.module.home.HomeActivity;
import cn.sellera.shanghaiebaandroid.module.qr.ScanActivity;
import cn.sellera.shanghaiebaandroid.util.PreferenceUtils;
import jsbridge.JsResult;
import lib.web.core.base.widget.BaseWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * A fresh page is opened before every test by openPage.
     */
    private EbWebActivity page;
    /**
     * Messages in the order they were posted; tests assert on them by index.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getMessage());
    }

    @Before
    public void openPage() {
        EventBus.getDefault().register(this);
        // openNewPage resolves relative paths against this URL, replacing its hash route:
        // "/orders" turns the /home route into /orders.
        Intent intent = new Intent().putExtra("webview-index-url", "https://h5-app.example/#/home");
        page = Robolectric.buildActivity(EbWebActivity.class, intent).setup().get();
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /** What the page's script does: JsBridge.call(name, params, callbackId). */
    private static JSONObject call(WebView webView, String method, String params) throws Exception {
        // The interface is fetched from the WebView shadow under the bridge name and used as the
        // Entry.
        BaseWebView.Entry entry = (BaseWebView.Entry) shadowOf(webView).getJavascriptInterface(BaseWebView.BRIDGE_NAME);
        // Deriving the callback id from the method name lets answered() find the reply for that
        // method.
        return new JSONObject(entry.call(method, params, "cb-" + method));
    }

    private JSONObject call(String method, String params) throws Exception {
        return call(page.webView, method, params);
    }

    /** The result the page got later through JsBridge.onResult. */
    private JSONObject answered(String method) throws Exception {
        // Only the last evaluated script is checked, so a later evaluation would hide an earlier
        // answer.
        AppHost.waitFor(() -> String.valueOf(shadowOf(page.webView).getLastEvaluatedJavascript()).contains("cb-" + method));
        String script = shadowOf(page.webView).getLastEvaluatedJavascript();
        // The JSON is taken as everything between the first comma and the final character, so a
        // callback id with a comma in it would break the parse.
        return new JSONObject(script.substring(script.indexOf(',') + 1, script.length() - 1));
    }

    @Test
    public void callsAreFoundByNameAndBadOnesAnswerAnError() throws Exception {
        // Unknown names answer ERROR, and so does closeAppBar when its params lack a hide value.
        assertEquals(JsResult.ERROR, call("noSuchMethod", "{}").getInt("code"));
        assertEquals(JsResult.ERROR, call("closeAppBar", "{}").getInt("code"));
        JSONObject ok = call("getStepsNumber", "{}");
        assertEquals(JsResult.SUCCESS, ok.getInt("code"));
        // With no steps stored, the count comes back as the string "0".
        assertEquals("0", ok.getString("data"));
    }

    @Test
    public void sessionValuesAreKeptAndLoginBindsThePushId() throws Exception {
        call("savePhoneNumber", "{\"phoneNumber\":\"13800000000\"}");
        assertEquals("13800000000", call("getPhoneNumber", "{}").getString("data"));
        call("saveProjectName", "{\"projectName\":\"East Park\"}");
        assertEquals("East Park", call("getProjectName", "{}").getString("data"));
        // Setting the first project id posts no event; only changing it to p2 posts
        // "projectIdChange".
        call("saveProjectId", "{\"projectId\":\"p1\"}");
        assertTrue(events.isEmpty());
        call("saveProjectId", "{\"projectId\":\"p2\"}");
        assertEquals("p2", call("getProjectId", "{}").getString("data"));
        assertEquals("projectIdChange", events.get(0));

        call("saveSessionId", "{\"sessionId\":\"s-42\"}");
        assertEquals("s-42", call("getSessionId", "{}").getString("data"));
        // Saving a session id posts "login" after the project event, which is why it sits at index
        // 1.
        assertEquals("login", events.get(1));
        // Login also reports the push id to the server under the new session id.
        AppHost.waitFor(() -> !api.server.reportedPushIds("s-42").isEmpty());
    }

    @Test
    public void appBarFollowsThePageOnTheWebPageAndOnHome() throws Exception {
        call("requestAppBarMode", "{\"mode\":0}");
        // An alpha of 1.0 maps to 255 on the black title background: 1.0 × 255.
        call("setAppBarBgAlpha", "{\"alpha\":1.0}");
        assertEquals(255, page.blackTitleBackground.getAlpha());
        // Mode 2 shows the white-text bar and hides the black one.
        call("requestAppBarMode", "{\"mode\":2}");
        assertEquals(View.VISIBLE, page.findViewById(R.id.appBarLayoutWhiteText).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.appBarLayoutBlackText).getVisibility());
        call("setAppBarTitle", "{\"title\":\"Orders\"}");
        assertEquals("Orders", page.whiteTitleText.getText().toString());
        // The invalidCoupon item is shown by type; hideNavBarItem with empty params hides it.
        call("showNavBarItem", "{\"type\":\"invalidCoupon\"}");
        assertEquals(View.VISIBLE, page.findViewById(R.id.appBarLayoutInvalidCoupon).getVisibility());
        call("hideNavBarItem", "{}");
        assertEquals(View.GONE, page.findViewById(R.id.appBarLayoutInvalidCoupon).getVisibility());
        call("closeAppBar", "{\"hide\":true}");
        assertEquals(View.GONE, page.findViewById(R.id.appBarParentLayout).getVisibility());

        AppHost.installStepService();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first fragment is the home tab; calls made through its WebView drive Home's bar, not
        // the web page's.
        WebView tab = (WebView) home.getSupportFragmentManager().getFragments().get(0).getView();
        call(tab, "requestAppBarMode", "{\"mode\":1}");
        assertEquals(View.VISIBLE, home.findViewById(R.id.appBarLayoutWhiteText).getVisibility());
        call(tab, "setAppBarTitle", "{\"title\":\"Home\"}");
        assertEquals("Home", ((android.widget.TextView) home.findViewById(R.id.appTitleBlackTextTv)).getText().toString());
        call(tab, "showNavBarItem", "{\"type\":\"scan\"}");
        assertEquals(View.VISIBLE, home.findViewById(R.id.appBarLayoutScan).getVisibility());
        call(tab, "closeAppBar", "{\"hide\":true}");
        assertEquals(View.GONE, home.findViewById(R.id.appBarParentLayout).getVisibility());
        // Home's tab reports "1" as its isFirstPage value, while a pushed web page reports "2".
        assertEquals("1", call(tab, "isFirstPage", "{}").getString("data"));
    }

    @Test
    public void navigationOpensAndClosesPages() throws Exception {
        assertEquals("2", call("isFirstPage", "{}").getString("data"));
        call("openNewPage", "{\"url\":\"/orders\"}");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(EbWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://h5-app.example/#/orders", next.getStringExtra("webview-index-url"));
        call("toAppIndex", "{}");
        // toAppIndex finishes the web page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void dialogsRunThePageCallbacks() throws Exception {
        call("showConfirm", "{\"msg\":\"Delete?\",\"okCallback\":\"onOk\",\"cancelCallback\":\"onCancel\"}");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button runs the cancelCallback name as a no-argument call.
        assertEquals("onCancel()", shadowOf(page.webView).getLastEvaluatedJavascript());
        call("showAlert", "{\"msg\":\"Saved\",\"callback\":\"onClosed\"}");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onClosed()", shadowOf(page.webView).getLastEvaluatedJavascript());

        // A toast is shown with the given text; the position value is passed through as given.
        call("showToast", "{\"msg\":\"hello\",\"position\":2}");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        call("showLoading", "{}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        call("dismissLoading", "{}");
        // dismissLoading hides the same dialog that showLoading opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // a later page shows its own spinner, not the one of the page that closed
        page.finish();
        // The same intent is reused, so the new page opens the same URL.
        EbWebActivity next = Robolectric.buildActivity(EbWebActivity.class, page.getIntent()).setup().get();
        call(next.webView, "showLoading", "{}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(next, ShadowDialog.getLatestDialog().getOwnerActivity());

        call("showShareDialog", "{\"title\":\"T\",\"shareUrl\":\"https://h5-app.example/#/a\"}");
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        // The share dialog lists two choices.
        assertEquals(2, share.getListView().getAdapter().getCount());
    }

    @Test
    public void deviceCallsAnswerThePage() throws Exception {
        // getStepsNumber reads the "currentCounts" preference and answers it as a string.
        PreferenceUtils.put(page, "currentCounts", 321);
        assertEquals("321", call("getStepsNumber", "{}").getString("data"));

        // without the permission, or with every provider off, the page is answered with an error
        assertEquals(JsResult.PENDING, call("getLocation", "{}").getInt("code"));
        // Before any permission is granted, getLocation returns PENDING and then answers ERROR
        // through the callback.
        assertEquals(JsResult.ERROR, answered("getLocation").getInt("code"));
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = page.getSystemService(LocationManager.class);
        for (String provider : locations.getAllProviders()) {
            shadowOf(locations).setProviderEnabled(provider, false);
        }
        BaseWebView.Entry entry = (BaseWebView.Entry) shadowOf(page.webView).getJavascriptInterface(BaseWebView.BRIDGE_NAME);
        // A distinct callback id is used because answered("getLocation") would match the error
        // script already evaluated above.
        entry.call("getLocation", "{}", "cb-noProvider");
        assertEquals(JsResult.ERROR, answered("noProvider").getInt("code"));

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        // With GPS enabled and a simulated fix, the answer's data is a JSON string whose lat field
        // carries the latitude.
        shadowOf(locations).simulateLocation(here);
        assertEquals(JsResult.PENDING, call("getLocation", "{}").getInt("code"));
        JSONObject position = new JSONObject(answered("getLocation").getString("data"));
        assertEquals(31.23, position.getDouble("lat"), 1e-6);

        // The image is served by the test backend; the wait matches only the toast prefix, and the
        // exact success text is checked next.
        call("downloadImage", "{\"imgUrl\":\"" + api.server.baseUrl() + "static/photo.png\"}");
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("图片保存"));
        assertEquals("图片保存成功,请在相册中查看", ShadowToast.getTextOfLatestToast());
        // A saved image produces exactly one insert into external MediaStore images.
        assertEquals(1, shadowOf(page.getContentResolver()).getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(page.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void scanAsksForTheCameraAndClearCacheEmptiesTheCache() throws Exception {
        call("startScan", "{}");
        assertEquals(Manifest.permission.CAMERA, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(page).clearNextStartedActivities();
        // An empty grant array counts as not granted, so nothing starts; a grant of 0, which is
        // PERMISSION_GRANTED, opens the scanner. 0x12 is 18, the same code HomeJobTest uses.
        page.onRequestPermissionsResult(0x12, new String[]{Manifest.permission.CAMERA}, new int[0]);
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        page.onRequestPermissionsResult(0x12, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(ScanActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // A file inside a subfolder of the cache checks that clearCache removes nested entries
        // too, leaving the cache directory empty.
        java.io.File cached = new java.io.File(page.getCacheDir(), "web/app.js");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        call("clearCache", "{}");
        assertEquals(0, page.getCacheDir().list().length);
    }

    @Test
    public void paymentsAnswerWhenTheyEnd() throws Exception {
        // alipay returns PENDING, and its later answer carries a resultStatus in its data.
        assertEquals(JsResult.PENDING, call("alipay", "{\"orderInfo\":\"app_id=1&biz=2\"}").getInt("code"));
        assertEquals("6001", new JSONObject(answered("alipay").getString("data")).getString("resultStatus"));

        String order = "{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}";
        // The WeChat order is passed as a JSON string inside orderInfo.
        assertEquals(JsResult.PENDING, call("wxpay", new JSONObject().put("orderInfo", order).toString()).getInt("code"));
        // WeChat answers through WXPayEntryActivity
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        // errCode from the response is forwarded to the page, and the entry activity finishes
        // itself.
        entry.onResp(resp);
        assertEquals(0, new JSONObject(answered("wxpay").getString("data")).getInt("errCode"));
        assertTrue(entry.isFinishing());
    }
}
