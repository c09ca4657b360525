// Stand-in for the maker's JS bridge library (not served): answers a pending call later by
// evaluating the page's result handler with the call's id.
package cn.sellera.base.web.jscalljava;

import android.webkit.WebView;

import org.json.JSONObject;

import jsbridge.JsResult;
import jsbridge.callback.JsCallbackManager;

public class JsCallback {
    private final WebView webView;
    private final String callbackId;

    public JsCallback(WebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public void onResult(JsResult result) {
        String script = "JsBridge.onResult(" + JSONObject.quote(callbackId) + "," + result.toJson() + ")";
        webView.post(() -> JsCallbackManager.evaluateScript(webView, script));
    }
}
