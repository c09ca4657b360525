/*
 * Exposes static handlers that JavaScript in a WebView can call by name; the annotation's
 * methodName registers each one, and each receives the WebView, a JSON parameter string and a
 * callback. Most handlers parse the JSON, act on the Activity that hosts the WebView, and return
 * success at once. EbWebActivity and HomeActivity both get the same app-bar and nav-bar calls. A
 * bad required parameter becomes a JsCallException. Payment and location return a pending result
 * and answer later through the JsCallback. Session and project values go to UserPrefs, with
 * EventBus messages for login and project switches, and the static loading dialog is the only
 * state the handlers share.
 */
package cn.sellera.shanghaiebaandroid.module.web;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Toast;

import jsbridge.JsResult;
import jsbridge.JsResult.ResultEncoder;

import cn.sellera.EBACenter.wxapi.WXPayEntryActivity;
import cn.sellera.base.web.jscalljava.JsCallMethodAnnotation;
import cn.sellera.base.web.jscalljava.JsCallException;
import cn.sellera.base.web.jscalljava.JsCallback;
import cn.sellera.shanghaiebaandroid.event.MessageEvent;
import cn.sellera.shanghaiebaandroid.analytics.Logger;
import cn.sellera.shanghaiebaandroid.app.BaseApplication;
import cn.sellera.shanghaiebaandroid.entity.BaseResponse;
import cn.sellera.shanghaiebaandroid.helper.AlipayHelper;
import cn.sellera.shanghaiebaandroid.helper.PayResult;
import cn.sellera.shanghaiebaandroid.helper.UserPrefs;
import cn.sellera.shanghaiebaandroid.helper.CacheHelper;
import cn.sellera.shanghaiebaandroid.share.ShareDialog;
import cn.sellera.shanghaiebaandroid.util.DensityUtils;
import cn.sellera.shanghaiebaandroid.util.LocationStarter;
import cn.sellera.shanghaiebaandroid.util.PreferenceUtils;
import cn.sellera.shanghaiebaandroid.module.home.HomeActivity;
import cn.sellera.shanghaiebaandroid.network.ApiClient;
import cn.sellera.shanghaiebaandroid.ui.dialog.LoadingDialog;
import cn.jpush.android.api.JPushInterface;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.permission.AndPermission;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jsbridge.callback.JsCallbackManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Every handler is static and expects the WebView's context to be the hosting Activity; several
 * handlers cast it to Activity, so a WebView built on another kind of context fails there.
 */
public class JsBridge {

    /**
     * Shared by every page: showLoading replaces it when a different page asks, and dismissLoading
     * hides whichever instance is current, whatever page calls it.
     */
    private static Dialog loadingDialog;

    /**
     * Reads "orderInfo" and hands it to AlipayHelper with the hosting Activity. The outcome is
     * always wrapped as a success holding PayResult's JSON, so the page must read the payment
     * status from that JSON.
     */
    @JsCallMethodAnnotation(methodName = "alipay")
    public static JsResult alipay(WebView webView, String params, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String orderInfo = jsonObject.getString("orderInfo");
            AlipayHelper.pay((Activity) (webView.getContext()), orderInfo, new AlipayHelper.PayCallback() {
                @Override
                public void onPayResult(PayResult result) {
                    callback.onResult(ResultEncoder.success(result.toJson()));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparsable params or a missing "orderInfo" ends here, before any payment is started.
            throw new JsCallException();
        }

        // Pending tells the bridge that the real answer comes later, when AlipayHelper's callback
        // fires.
        return ResultEncoder.pending();
    }

    /**
     * Clears the cache through CacheHelper and always reports success with no data.
     */
    @JsCallMethodAnnotation(methodName = "clearCache")
    public static JsResult clearCache(WebView webView, String params, JsCallback callback) {
        CacheHelper.clearCache(webView.getContext());
        return ResultEncoder.success(null);
    }

    /**
     * Requires a boolean "hide". The value goes to setAppBarHidden on either host type; any other
     * host is ignored and the call still reports success.
     */
    @JsCallMethodAnnotation(methodName = "closeAppBar")
    public static JsResult closeAppBar(WebView webView, String params, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            boolean isHidden = jsonObject.getBoolean("hide");
            Context context = webView.getContext();
            // The instanceof test is already false for null, so the null check adds nothing to the
            // decision.
            if (context != null && context instanceof EbWebActivity) {
                ((EbWebActivity) context).setAppBarHidden(isHidden);
            }
            if (context != null && context instanceof HomeActivity) {
                ((HomeActivity) context).setAppBarHidden(isHidden);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new JsCallException();
        }
        return ResultEncoder.success(null);
    }

    /**
     * Finishes the hosting Activity; toAppIndex behaves the same.
     */
    @JsCallMethodAnnotation(methodName = "closeWindow")
    public static JsResult closeWindow(WebView webView, String params, JsCallback callback) {
        Context context = webView.getContext();
        if (context != null && context instanceof Activity) {
            ((Activity) context).finish();
        }
        return ResultEncoder.success(null);
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden.
     */
    @JsCallMethodAnnotation(methodName = "dismissLoading")
    public static JsResult dismissLoading(WebView webView, String params, JsCallback callback) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        return ResultEncoder.success(null);
    }

    /**
     * Returns success as soon as the worker thread starts, before the download finishes. The page
     * never learns the outcome; only the toasts in saveImageFromUrl report it.
     */
    @JsCallMethodAnnotation(methodName = "downloadImage")
    public static JsResult downloadImage(WebView webView, String params, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String imageUrl = jsonObject.getString("imgUrl");
            // Network I/O must stay off the main thread. The WebView's context is captured here
            // and later cast to Activity to post toasts.
            new Thread(() -> saveImageFromUrl(imageUrl, webView.getContext())).start();
        } catch (JSONException e) {
            e.printStackTrace();
            throw new JsCallException();
        }
        return ResultEncoder.success(null);
    }

    /**
     * Only checks the coarse location permission and never asks for it. Without the permission,
     * the error is sent through the callback while the call itself still returns pending.
     */
    @JsCallMethodAnnotation(methodName = "getLocation")
    public static JsResult getLocation(WebView webView, String params, JsCallback callback) {
        try {
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
            if (AndPermission.hasPermission(webView.getContext(), permissions)) {
                LocationStarter.start(webView.getContext(), callback);
            } else {
                callback.onResult(ResultEncoder.error("no location permission"));
            }
        } catch (Exception e) {
            // Any exception from the check or from LocationStarter is printed and swallowed;
            // pending is still returned and no callback is sent on that path.
            e.printStackTrace();
        }
        return ResultEncoder.pending();
    }

    /**
     * Returns the phone number saved by savePhoneNumber straight from UserPrefs.
     */
    @JsCallMethodAnnotation(methodName = "getPhoneNumber")
    public static JsResult getPhoneNumber(WebView webView, String params, JsCallback callback) {
        return ResultEncoder.success(UserPrefs.getPhoneNumber());
    }

    /**
     * Returns the id last stored by saveProjectId.
     */
    @JsCallMethodAnnotation(methodName = "getProjectId")
    public static JsResult getProjectId(WebView webView, String params, JsCallback callback) {
        return ResultEncoder.success(UserPrefs.getProjectId());
    }

    /**
     * Returns the name last stored by saveProjectName.
     */
    @JsCallMethodAnnotation(methodName = "getProjectName")
    public static JsResult getProjectName(WebView webView, String params, JsCallback callback) {
        return ResultEncoder.success(UserPrefs.getProjectName());
    }

    /**
     * Returns the session id stored by saveSessionId; after a logout this is the empty string that
     * was saved.
     */
    @JsCallMethodAnnotation(methodName = "getSessionId")
    public static JsResult getSessionId(WebView webView, String params, JsCallback callback) {
        return ResultEncoder.success(UserPrefs.getSessionId());
    }

    @JsCallMethodAnnotation(methodName = "getStepsNumber")
    public static JsResult getStepsNumber(WebView webView, String params, JsCallback callback) {
        // Reads the "currentCounts" preference, defaulting to 0 when absent; the cast assumes it
        // was stored as an int.
        int currentCounts = (Integer) PreferenceUtils.get(webView.getContext(), "currentCounts", 0);
        Log.d("--currentCounts--", currentCounts + "|--");
        // Sent as a decimal string, so a stored 1234 reaches the page as "1234".
        return ResultEncoder.success(String.valueOf(currentCounts));
    }

    /**
     * Unlike closeAppBar, this keeps the bar in place and only changes its alpha: {"hide":true}
     * gives 0 and {"hide":false} gives 1.
     */
    @JsCallMethodAnnotation(methodName = "hideAppBar")
    public static JsResult hideAppBar(WebView webView, String params, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            boolean isHidden = jsonObject.getBoolean("hide");
            Context context = webView.getContext();
            if (context != null && context instanceof EbWebActivity) {
                ((EbWebActivity) context).setAppBarAlpha(isHidden ? 0 : 1);
            }
            if (context != null && context instanceof HomeActivity) {
                ((HomeActivity) context).setAppBarAlpha(isHidden ? 0 : 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new JsCallException();
        }
        return ResultEncoder.success(null);
    }

    /**
     * Ignores params. Any exception from the host activity is turned into JsCallException.
     */
    @JsCallMethodAnnotation(methodName = "hideNavBarItem")
    public static JsResult hideNavBarItem(WebView webView, String params, JsCallback callback) {
        try {
            Context context = webView.getContext();
            if (context != null && context instanceof EbWebActivity) {
                ((EbWebActivity) context).hideNavBarItem();
            }
            if (context != null && context instanceof HomeActivity) {
                ((HomeActivity) context).hideNavBarItem();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new JsCallException();
        }
        return ResultEncoder.success(null);
    }

    /**
     * Returns the stored first-page flag and logs it at error level.
     */
    @JsCallMethodAnnotation(methodName = "isFirstPage")
    public static JsResult isFirstPage(WebView webView, String params, JsCallback callback) {
        Logger.error("callObject isFirstPage" + UserPrefs.getIsFirst());
        return ResultEncoder.success(UserPrefs.getIsFirst());
    }

    @JsCallMethodAnnotation(methodName = "openNewPage")
    public static JsResult openNewPage(WebView webView, String params, JsCallback callback) {
        // The raw params are logged before parsing, so they appear even when the call fails.
        Logger.errorWithTag("params", params);
        Context context = webView.getContext();
        String url = null;
        try {
            JSONObject jsonObject = new JSONObject(params);
            url = jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
            throw new JsCallException();
        }
        // The "url" value is a route appended after the '#' of a fixed base address, so "/order/1"
        // opens the base address followed by "#/order/1" in a new EbWebActivity.
        EbWebActivity.startEbWebActivity(context, "https://h5-app.example/#" + url);
        return ResultEncoder.success(null);
    }

    /**
     * The integer "mode" is passed unchanged; its meaning lives in the host activities'
     * setAppBarMode.
     */
    @JsCallMethodAnnotation(methodName = "requestAppBarMode")
    public static JsResult requestAppBarMode(WebView webView, String params, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            int mode = jsonObject.getInt("mode");
            Context context = webView.getContext();
            if (context != null && context instanceof EbWebActivity) {
                ((EbWebActivity) context).setAppBarMode(mode);
            }
            if (context != null && context instanceof HomeActivity) {
                ((HomeActivity) context).setAppBarMode(mode);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            throw new JsCallException();
        }
        return ResultEncoder.success(null);
    }

    /**
     * Unlike most handlers, a missing "phoneNumber" is only printed. The stored value stays
     * unchanged and success is still returned.
     */
    @JsCallMethodAnnotation(methodName = "savePhoneNumber")
    public static JsResult savePhoneNumber(WebView webView, String params, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String phoneNumber = jsonObject.getString("phoneNumber");
            UserPrefs.setPhoneNumber(phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ResultEncoder.success(null);
    }

    /**
     * Also lenient: a missing "projectId" is only printed, leaving the stored id as it was.
     */
    @JsCallMethodAnnotation(methodName = "saveProjectId")
    public static JsResult saveProjectId(WebView webView, String params, JsCallback callback) {
        try {
            String projectId = UserPrefs.getProjectId();
            JSONObject jsonObject = new JSONObject(params);
            String newProjectId = jsonObject.getString("projectId");
            // The switch event goes out only when an earlier id exists and differs. The first
            // save, with a null stored id, and a re-save of the same id post nothing.
            if (projectId != null && !projectId.equals(newProjectId)) {
                //发送切换项目通知
                EventBus.getDefault().post(new MessageEvent("projectIdChange"));
            }

            // The new id is written after the event is posted, not before.
            UserPrefs.setProjectId(newProjectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ResultEncoder.success(null);
    }

    /**
     * A missing "projectName" is only printed; the stored name is kept and success returned.
     */
    @JsCallMethodAnnotation(methodName = "saveProjectName")
    public static JsResult saveProjectName(WebView webView, String params, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String projectName = jsonObject.getString("projectName");
            UserPrefs.setProjectName(projectName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ResultEncoder.success(null);
    }

    /**
     * An empty session id acts as logout: the app restarts at HomeActivity. A non-empty id is
     * treated as login: the push id is bound and a "login" event is posted.
     */
    @JsCallMethodAnnotation(methodName = "saveSessionId")
    public static JsResult saveSessionId(WebView webView, String params, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String sessionId = jsonObject.getString("sessionId");
            // The value is stored before either branch runs, so the empty id is already saved when
            // HomeActivity starts.
            UserPrefs.setSessionId(sessionId);
            if (sessionId.equals("")) {
                Intent intent = new Intent(webView.getContext(), HomeActivity.class);
                // NEW_TASK together with CLEAR_TASK wipes the existing task, so HomeActivity
                // becomes the only screen and back cannot return to the old pages.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                webView.getContext().startActivity(intent);
            }
            if (sessionId != null && sessionId.length() > 0) {
                // Reports the device's push registration id for this session; see bindPushId for
                // the delayed retry.
                bindPushId(sessionId, webView);
                //发送用户登录successs通知
                EventBus.getDefault().post(new MessageEvent("login"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new JsCallException();
        }
        return ResultEncoder.success(null);
    }

    /**
     * The double "alpha" is forwarded without clamping, so 0.5 gives a half-transparent bar and
     * values outside 0..1 go through as they are.
     */
    @JsCallMethodAnnotation(methodName = "setAppBarBgAlpha")
    public static JsResult setAppBarBgAlpha(WebView webView, String params, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            double alpha = jsonObject.getDouble("alpha");
            Context context = webView.getContext();
            if (context != null && context instanceof EbWebActivity) {
                ((EbWebActivity) context).setAppBarAlpha(alpha);
            }
            if (context != null && context instanceof HomeActivity) {
                ((HomeActivity) context).setAppBarAlpha(alpha);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new JsCallException();
        }
        return ResultEncoder.success(null);
    }

    /**
     * Requires a string "title" and forwards it to whichever host type is present.
     */
    @JsCallMethodAnnotation(methodName = "setAppBarTitle")
    public static JsResult setAppBarTitle(WebView webView, String params, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String title = jsonObject.getString("title");
            Context context = webView.getContext();
            if (context != null && context instanceof EbWebActivity) {
                ((EbWebActivity) context).setAppBarTitle(title);
            }
            if (context != null && context instanceof HomeActivity) {
                ((HomeActivity) context).setAppBarTitle(title);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new JsCallException();
        }
        return ResultEncoder.success(null);
    }

    /**
     * Every key is optional. "callback" names a script that JsCallbackManager runs when the button
     * is pressed. The dialog cannot be cancelled, so the button is the only way out.
     */
    @JsCallMethodAnnotation(methodName = "showAlert")
    public static JsResult showAlert(WebView webView, String params, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            // Default button label, replaced by "btnText" when given.
            String buttonText = "确定";
            AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
            builder.setCancelable(false);
            if (jsonObject.has("msg")) {
                builder.setMessage(jsonObject.getString("msg"));
            }
            if (jsonObject.has("title")) {
                builder.setTitle(jsonObject.getString("title"));
            }
            if (jsonObject.has("btnText")) {
                buttonText = jsonObject.getString("btnText");
            }

            String callbackId = jsonObject.has("callback") ? jsonObject.getString("callback") : null;

            // With no callback, or an empty one, the listener is null and the button only closes
            // the dialog.
            builder.setPositiveButton(buttonText, !TextUtils.isEmpty(callbackId) ?
                    (dialog, which) -> {
                        JsCallbackManager.evaluateScript(webView, callbackId);
                    } : null);
            builder.show();

        } catch (JSONException e) {
            e.printStackTrace();
            throw new JsCallException();
        }
        // Success is returned as soon as the dialog appears; the button press reaches the page
        // only through the evaluated script.
        return ResultEncoder.success(null);
    }

    /**
     * Like showAlert but with two buttons. Each button has its own optional label and callback
     * script, and a button without a script only closes the dialog.
     */
    @JsCallMethodAnnotation(methodName = "showConfirm")
    public static JsResult showConfirm(WebView webView, String params, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String okButtonText = "确定";
            // Default cancel label, replaced by "cancelBtnText" when given.
            String cancelButtonText = "取消";
            AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
            builder.setCancelable(false);
            if (jsonObject.has("msg")) {
                builder.setMessage(jsonObject.getString("msg"));
            }
            if (jsonObject.has("title")) {
                builder.setTitle(jsonObject.getString("title"));
            }

            if (jsonObject.has("okBtnText")) {
                okButtonText = jsonObject.getString("okBtnText");
            }
            String okCallback = jsonObject.has("okCallback") ? jsonObject.getString("okCallback") : null;

            builder.setPositiveButton(okButtonText, !TextUtils.isEmpty(okCallback) ?
                    (dialog, which) -> JsCallbackManager.evaluateScript(webView, okCallback) : null);

            if (jsonObject.has("cancelBtnText")) {
                cancelButtonText = jsonObject.getString("cancelBtnText");
            }

            String cancelCallback = jsonObject.has("cancelCallback") ? jsonObject.getString("cancelCallback") : null;

            builder.setNegativeButton(cancelButtonText, !TextUtils.isEmpty(cancelCallback) ?
                    (dialog, which) -> JsCallbackManager.evaluateScript(webView, cancelCallback) : null);
            builder.show();
        } catch (JSONException e) {
            e.printStackTrace();
            throw new JsCallException();
        }
        return ResultEncoder.success(null);
    }

    @JsCallMethodAnnotation(methodName = "showLoading")
    public static JsResult showLoading(WebView webView, String params, JsCallback callback) {
        // The dialog belongs to the page that showed it; another page gets its own.
        if (loadingDialog == null || loadingDialog.getOwnerActivity() != webView.getContext()) {
            loadingDialog = new LoadingDialog(webView.getContext());
            // The cast requires an Activity context. Recording the owner is what lets the next
            // call decide whether to reuse this dialog.
            loadingDialog.setOwnerActivity((Activity) webView.getContext());
        }
        // Repeated calls from the same page show one dialog, not a stack of them.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        return ResultEncoder.success(null);
    }

    /**
     * Only "scan" and "invalidCoupon" do anything, compared case-sensitively. Any other type is
     * ignored and still reports success.
     */
    @JsCallMethodAnnotation(methodName = "showNavBarItem")
    public static JsResult showNavBarItem(WebView webView, String params, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String type = jsonObject.getString("type");
            Context context = webView.getContext();
            if (type.equals("scan")) {
                if (context != null && context instanceof EbWebActivity) {
                    ((EbWebActivity) context).showScanItem();
                }
                if (context != null && context instanceof HomeActivity) {
                    ((HomeActivity) context).showScanItem();
                }
            }
            if (type.equals("invalidCoupon")) {
                if (context != null && context instanceof EbWebActivity) {
                    ((EbWebActivity) context).showInvalidCouponItem();
                }
                if (context != null && context instanceof HomeActivity) {
                    ((HomeActivity) context).showInvalidCouponItem();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new JsCallException();
        }
        return ResultEncoder.success(null);
    }

    /**
     * Only "shareUrl" is required. "title" and "desc" fall back to optString's default, and
     * "imageUrl" falls back to an empty string. prepare() runs before show().
     */
    @JsCallMethodAnnotation(methodName = "showShareDialog")
    public static JsResult showShareDialog(WebView webView, String params, JsCallback callback) {
        try {
            Logger.debug("showShareDialog");
            JSONObject jsonObject = new JSONObject(params);
            ShareDialog shareDialog = new ShareDialog(webView.getContext());
            shareDialog.prepare();
            shareDialog.show(
                    (Activity) webView.getContext(),
                    jsonObject.optString("title"),
                    jsonObject.optString("desc"),
                    jsonObject.getString("shareUrl"),
                    jsonObject.optString("imageUrl", ""));

        } catch (Exception e) {
            // Any failure is turned into JsCallException, including a missing shareUrl or a
            // context that is not an Activity.
            e.printStackTrace();
            throw new JsCallException();
        }
        return ResultEncoder.success(null);
    }

    /**
     * Registered as "showToast". "position" 0, the default, centres the toast. A position of 2
     * puts it at the top, 100dp down. Any other value, such as 1, keeps the system's default
     * placement.
     */
    @JsCallMethodAnnotation(methodName = "showToast")
    public static JsResult showToastBottom(WebView webView, String params, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String msg = jsonObject.getString("msg");
            int position = jsonObject.optInt("position", 0);
            Toast toast = Toast.makeText(webView.getContext(), msg, Toast.LENGTH_SHORT);
            if (position == 0) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            } else if (position == 2) {
                // dp2px turns 100dp into pixels for the screen's density, so the offset looks the
                // same size on every screen.
                toast.setGravity(Gravity.TOP, 0, DensityUtils.dp2px(100.0F));
            }
            toast.show();
        } catch (JSONException e) {
            e.printStackTrace();
            throw new JsCallException();
        }
        return ResultEncoder.success(null);
    }

    /**
     * Starts the scanner on the hosting activity. The value returned is the stored first-page
     * flag, not a scan result.
     */
    @JsCallMethodAnnotation(methodName = "startScan")
    public static JsResult startScan(WebView webView, String params, JsCallback callback) {
        Context context = webView.getContext();
        if (context != null && context instanceof EbWebActivity) {
            ((EbWebActivity) context).startScan();
        }

        if (context != null && context instanceof HomeActivity) {
            ((HomeActivity) context).startScan();
        }
        return ResultEncoder.success(UserPrefs.getIsFirst());
    }

    /**
     * Registered as "toAppIndex"; it only finishes the hosting Activity, exactly like closeWindow.
     */
    @JsCallMethodAnnotation(methodName = "toAppIndex")
    public static JsResult toAppPage(WebView webView, String params, JsCallback callback) {
        Context context = webView.getContext();
        if (context != null && context instanceof Activity) {
            ((Activity) context).finish();
        }
        return ResultEncoder.success(null);
    }

    @JsCallMethodAnnotation(methodName = "wxpay")
    public static JsResult wxpay(WebView webView, String params, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            // "orderInfo" is itself a JSON string inside params, so it is parsed a second time.
            // All seven fields below are required, and a missing one throws before any request is
            // sent.
            String orderInfo = jsonObject.getString("orderInfo");
            jsonObject = new JSONObject(orderInfo);
            String appId = jsonObject.getString("appid");
            String partnerid = jsonObject.getString("partnerid");
            String prepayid = jsonObject.getString("prepayid");
            String packageValue = jsonObject.getString("package");
            String noncestr = jsonObject.getString("noncestr");
            String timestamp = jsonObject.getString("timestamp");
            String sign = jsonObject.getString("sign");

            // The API object is created and registered under the app's fixed id, while the
            // request's appId comes from the order JSON.
            IWXAPI wxApi = WXAPIFactory.createWXAPI(webView.getContext(), "YOUR_WECHAT_APP_ID", false);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");

            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = partnerid;
            request.prepayId = prepayid;
            request.packageValue = packageValue;
            request.nonceStr = noncestr;
            request.timeStamp = timestamp;
            request.sign = sign;
            wxApi.sendReq(request);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new JsCallException();
        }
        // Reached only after the request was sent, since parse failures throw first. The listener
        // is handed to WXPayEntryActivity, which calls it with the payment response.
        WXPayEntryActivity.setPayResultListener(result -> {
            JSONObject resultJson = new JSONObject();
            try {
                // Only errCode carries information; "result" and "memo" are always empty strings.
                resultJson.put("errCode", result.errCode);
                resultJson.put("result", "");
                resultJson.put("memo", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Always reported as success, so the page must check errCode to tell paid from failed
            // or cancelled.
            callback.onResult(ResultEncoder.success(resultJson.toString()));
        });
        // The answer to the page comes only through the listener above.
        return ResultEncoder.pending();
    }

    /**
     * 获取pushId,并回调reportPushId方法上报到后台
     *
     * @param sessionId sessionId
     */
    private static void bindPushId(String sessionId, WebView webView) {
        // Reads the JPush registration id for this device.
        String pushId = JPushInterface.getRegistrationID(webView.getContext());
        Logger.error("pushId" + pushId);
        // An empty id means registration is not ready yet. Push is initialised and the id is read
        // once more after 10000 ms (10 s), then reported as it is, even if it is still empty.
        if (pushId.equals("")) {
            BaseApplication.initPush();
            // A Handler with no arguments binds to the calling thread's Looper, so this path needs
            // to run on a thread that has one.
            Handler pushIdHanlder = new Handler();
            pushIdHanlder.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String pushId = JPushInterface.getRegistrationID(webView.getContext());
                    Logger.error("pushId again" + pushId);
                    reportPushId(sessionId, pushId);
                }
            }, 10000L);
        } else {
            // The id is already known, so it is reported at once with no delay.
            reportPushId(sessionId, pushId);
        }
    }

    /**
     * 保存图片
     *
     * @param url 图片路径
     */
    public static void saveImageFromUrl(String url, Context context) {
        try {
            URL imageurl = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) imageurl.openConnection();
            // getContentLength gives -1 when the server sends no length; that case falls back to
            // the default buffer.
            int conLength = urlConnection.getContentLength();
            urlConnection.connect();
            InputStream is = urlConnection.getInputStream();
            // 长度未知时使用默认缓冲区大小
            BufferedInputStream bufferedInputStream = conLength > 0
                    ? new BufferedInputStream(is, conLength)
                    : new BufferedInputStream(is);
            //根据inputstream获得bitmap
            Bitmap bitmap = BitmapFactory.decodeStream(bufferedInputStream);
            // Both streams are closed only on this success path; an exception above skips these
            // closes.
            bufferedInputStream.close();
            is.close();
            // A null bitmap, such as when the body is not an image, ends the method with no toast
            // at all.
            if (bitmap != null) {
                //保存图片名称
                String imageName = "guangda_img" + System.currentTimeMillis();
                // The name is a fixed prefix plus the current millisecond count, so two saves in
                // the same millisecond get the same name.
                boolean saveResult = saveBitmap(bitmap, imageName, context);
                // Toasts must be shown on the main thread, so they are posted through the Activity
                // this context is cast to.
                if (saveResult) {
                    ((Activity) (context)).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "图片保存成功,请在相册中查看", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    ((Activity) (context)).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        } catch (Exception e) {
            // Any network, decode or save exception ends with the failure toast.
            e.printStackTrace();
            ((Activity) (context)).runOnUiThread(() -> Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * 上传pushId
     *
     * @param sessionId sessionId
     * @param pushId    pushId
     */
    private static void reportPushId(String sessionId, String pushId) {
        // Runs the upload on the io scheduler and observes it on the main thread. The outcome is
        // only logged and nothing retries it.
        ApiClient.getPushApi().reportPushId(sessionId, pushId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug("onError:" + e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        Logger.debug("onNext:" + baseResponse.getCode() + "-" + baseResponse.getMessage());
                    }
                });
    }

    /**
     * 根据不同的版本存储图片
     */
    public static boolean saveBitmap(Bitmap bitmap, String imagName, Context context) {
        // Builds a file path under external storage: DCIM/Camera for two brands and DCIM itself
        // for the rest. The first brand match is case-sensitive and the second is not. On API 29
        // (Q) and above the path is not used.
        String phoneBrand = Build.BRAND;
        String mFileName = "";
        if (phoneBrand.equals("xiaomi")) {
            mFileName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + imagName;
        } else if (phoneBrand.equalsIgnoreCase("Huawei")) {
            mFileName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + imagName;
        } else {
            mFileName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + imagName;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and above the image goes through MediaStore instead, and its result is returned
            // directly.
            return saveBitmapToGallery(imagName, bitmap, context);
        } else {
            Log.v("saveBitmap brand", phoneBrand + "");
            File fileImageDir = new File(mFileName);
            // An existing file with the same name is removed so the new write starts from an empty
            // file.
            if (fileImageDir.exists()) {
                fileImageDir.delete();
            }
            // try-with-resources closes the stream even when compress fails or throws.
            try (FileOutputStream fos = new FileOutputStream(fileImageDir)) {
                // JPEG at quality 90. A false from compress returns false before any MediaStore
                // entry or broadcast.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                    fos.flush();
                    fos.close();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, fileImageDir.getAbsolutePath());
                        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        // Registers the written file with MediaStore under imagName; the returned
                        // value is not checked.
                        MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                fileImageDir.getAbsolutePath(), imagName, null);
                    }
                } else {
                    return false;
                }
            } catch (FileNotFoundException e) {
                // Any failure to open, write or register the file is logged and reported as false.
                Log.e("FileNotFoundException", "FileNotFoundException:" + e.getMessage().toString());
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                Log.e("IOException", "IOException:" + e.getMessage().toString());
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                Log.e("IOException", "IOException:" + e.getMessage().toString());
                e.printStackTrace();
                return false;
            }

            // 最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mFileName)));
        }

        // Reached only after the file was written and the broadcast sent.
        return true;
    }

    /**
     * Inserts a MediaStore row first and then streams the JPEG into the Uri it returns. The result
     * is true only when compress succeeds.
     */
    public static boolean saveBitmapToGallery(String imagName, Bitmap bitmap, Context context) {
        try {
            ContentValues values = new ContentValues();

            // 设置文件名
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imagName);
            // On Q and above, RELATIVE_PATH places the image under DCIM; older versions set the
            // DATA column instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 存储到 DCIM 目录下
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/");
            } else {
                // 使用 Pictures 目录路径
                String imagePath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).getPath();
                values.put(MediaStore.Images.Media.DATA, imagePath);
            }
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");

            // A null Uri means the row could not be created, and the method falls through to
            // false.
            Uri external = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (external != null) {
                OutputStream outputStream = context.getContentResolver().openOutputStream(external);
                if (outputStream != null) {
                    // Quality 90 again. The stream is flushed and closed before the compress
                    // result is returned.
                    boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    return saved;
                }
            }
        } catch (Exception e) {
        }
        // Reached when the Uri or the stream is null, or when any exception above was swallowed.
        return false;
    }
}
