/*
 * Shows a terms page in a WebView, using the URL stored in preferences unless the caller sets
 * strPath. The view is inflated once, but each onActivityCreated reads the URL again and reloads
 * the page. A loader stays up and the WebView stays invisible until MyWebViewClient reports that
 * the target page has finished loading.
 */
package com.jalrefen.banchina52.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.PreferenceConnector;

public class FragTermCondition extends Fragment {

    private Context mContext;
    private WebView webview;
    private boolean mAlreadyLoaded;
    private View rootView;

    /**
     * Set by the caller before showing the fragment; when left empty, the stored preference path
     * is used.
     */
    public String strPath = "";
    private String title, termConditionUrl;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_terms_condition, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();

        }
        if (mContext != null) {
            termConditionUrl = PreferenceConnector.readString(mContext, "KEY_TERM_CONDITION_PATH", "");
            // For example, with strPath "" the value read from KEY_TERM_CONDITION_PATH is loaded;
            // any non-empty strPath replaces it.
            if (!strPath.equals("")) {
                termConditionUrl = strPath;
            }
            if (mContext instanceof ActHome)
                ((ActHome) mContext).setUpToolBar(new FragTermCondition(), "");
            loadWebView();
        }


    }

    private void initViews() {
        webview = (WebView) rootView.findViewById(R.id.webview);
    }

    private void loadWebView() {
        CommonUtils.showLoader(mContext);
        // Kept hidden so a partly drawn page is not shown; onPageFinished makes it visible.
        webview.setVisibility(View.INVISIBLE);
        webview.setWebViewClient(new MyWebViewClient(mContext, webview));
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(termConditionUrl);
    }

    /**
     * An inner class rather than a static one, so it can read the enclosing fragment's
     * termConditionUrl when matching finished URLs.
     */
    public class MyWebViewClient extends WebViewClient {

        private Context context;
        private WebView mWebView;

        public MyWebViewClient(Context context, WebView mWebView) {
            this.context = context;
            this.mWebView = mWebView;
        }


        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            System.out.println("ON Page Start " + url);

        }


        @Override
        public void onPageFinished(WebView view, String url) {

            // The loader is dismissed on any finished page, including pages reached through
            // redirects.
            CommonUtils.dismissLoader();


            System.out.println(url + "........url..............");
            // The WebView becomes visible only for a URL starting with the requested one; a finish
            // on a different address dismisses the loader but leaves the view hidden.
            if (url.startsWith(termConditionUrl)) {
                mWebView.setVisibility(View.VISIBLE);
            }

        }
    }


}
