/*
 * Fragment whose whole view is a new web view loading the URL stored in its arguments.
 */
package cn.sellera.shanghaiebaandroid.module.home.web;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lib.web.core.base.widget.BaseWebView;

/**
 * One Home tab: a web view that loads the tab's URL.
 */
public class WebFragment extends Fragment {

    /**
     * The empty constructor lets the system recreate the fragment; the URL then comes back from
     * the saved arguments.
     */
    public WebFragment() {
    }

    public WebFragment(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BaseWebView webView = new BaseWebView(getActivity());
        // Requires arguments that hold the url key; a fragment built with the empty constructor
        // needs setArguments first.
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }
}
