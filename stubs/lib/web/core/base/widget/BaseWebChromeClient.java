// Stand-in for the maker's web library (not served): the chrome client the app's pages extend.
package lib.web.core.base.widget;

import android.webkit.WebChromeClient;

public class BaseWebChromeClient extends WebChromeClient {
}
