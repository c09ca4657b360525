/*
 * Fragment that owns one web view. The view is created lazily, so the activity can reach it and
 * load a page before or after the fragment's view exists. Back presses go through the page's
 * history first.
 */
package cn.sellera.shanghaiebaandroid.module.web;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lib.web.core.base.widget.BaseWebView;

/**
 * Holds the page's web view; EbWebActivity loads the URL into it.
 */
public class EbWebFragment extends Fragment {

    private BaseWebView webView;

    public BaseWebView getWebView() {
        // Builds the web view from getActivity, so the first call must come after the fragment is
        // attached.
        if (webView == null) {
            webView = new BaseWebView(getActivity());
        }
        return webView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getWebView();
    }

    /**
     * Back goes back in the page first; false when there is no page to go back to.
     */
    public boolean handleBack() {
        // If the view was never requested there is no history, and back falls through to the
        // caller.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
