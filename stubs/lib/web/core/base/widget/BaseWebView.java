// Stand-in for the maker's web library (not served): a WebView that puts the JS bridge entry on
// the page. The page calls JsBridge.call(method, params, callbackId); the entry finds the static
// method registered under that name, runs it and hands back its JsResult as JSON.
package lib.web.core.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import cn.sellera.base.web.jscalljava.JsCallException;
import cn.sellera.base.web.jscalljava.JsCallMethodAnnotation;
import cn.sellera.base.web.jscalljava.JsCallback;
import jsbridge.JsResult;
import jsbridge.JsResult.ResultEncoder;

public class BaseWebView extends WebView {
    public static final String BRIDGE_NAME = "JsBridge";
    private static final Map<String, Method> METHODS = new HashMap<>();

    /** Registers every static @JsCallMethodAnnotation method of the class. */
    public static void registerBridge(Class<?> bridge) {
        for (Method method : bridge.getMethods()) {
            JsCallMethodAnnotation call = method.getAnnotation(JsCallMethodAnnotation.class);
            if (call != null && Modifier.isStatic(method.getModifiers())) {
                METHODS.put(call.methodName(), method);
            }
        }
    }

    public BaseWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new Entry(), BRIDGE_NAME);
    }

    public class Entry {
        @JavascriptInterface
        public String call(String methodName, String params, String callbackId) {
            Method method = METHODS.get(methodName);
            if (method == null) {
                return ResultEncoder.error("no method " + methodName).toJson();
            }
            try {
                JsResult result = (JsResult) method.invoke(null, BaseWebView.this, params,
                        new JsCallback(BaseWebView.this, callbackId));
                return result.toJson();
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof JsCallException) {
                    return ResultEncoder.error(e.getCause().getMessage()).toJson();
                }
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
