// Stand-in for the maker's JS bridge library (not served): runs a callback the page named.
package jsbridge.callback;

import android.webkit.WebView;

public class JsCallbackManager {
    /** A bare function name is called; any other text is run as script. */
    public static void evaluateScript(WebView webView, String callback) {
        String script = callback.matches("[\\w.$]+") ? callback + "()" : callback;
        webView.evaluateJavascript(script, null);
    }
}
