// Stand-in for the maker's web library (not served): the client the app's pages extend.
package lib.web.core.base.widget;

import android.webkit.WebViewClient;

public class BaseWebViewClient extends WebViewClient {
}
