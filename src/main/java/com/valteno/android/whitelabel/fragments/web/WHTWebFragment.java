/*
 * Shows web content configured through a ParamMap and restores the header bar's title whenever the
 * fragment is shown. showProgress copies summaryImageUrl, title, url and toolbarHidden from the
 * inherited mediaConfig. assignMediaConfig fills the same fields from a supplied ParamMap together
 * with the activity extras and the fragment arguments. onActivityCreated wires the WebView and
 * toolbar controls through BaseWebFragment, loads the url if one was found and then sets up the
 * WebView. hideProgress clears the header bar's items and sets its title.
 */
package com.valteno.android.whitelabel.fragments.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.valteno.android.whitelabel.WHTMainActivity;
import com.valteno.android.whitelabel.gui.WHTHeaderBar;
import com.wvue.android.hurricane.R;

import unnamed.BaseWebFragment;
import unnamed.AppLogger;
import unnamed.ParamMap;

public class WHTWebFragment extends BaseWebFragment {

    private String url, summaryImageUrl, title;
    private boolean toolbarHidden;
    private String headerTitle = null;


    public WHTWebFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Configuration is pulled from mediaConfig before inflation, so url and toolbarHidden are
        // already filled in when onActivityCreated runs.
        showProgress();
        return inflater.inflate(R.layout.fragment_web_summary, container, false);
    }

    @Override
    public String getMediaKey() {
        return "Web";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View fragView = getView();
        // Resets the header bar first; the host activity must be a WHTMainActivity, or the cast
        // inside hideProgress fails with a ClassCastException.
        hideProgress();
        setWebView((WebView) fragView.findViewById(R.id.webView));
        setControls(fragView.findViewById(R.id.webToolbarPanel),
                fragView.findViewById(R.id.toolbarBackButton),
                fragView.findViewById(R.id.toolbarNextButton),
                fragView.findViewById(R.id.toolbarStopButton),
                fragView.findViewById(R.id.toolbarRefreshButton),
                fragView.findViewById(R.id.toolbarShareButton));

        if (toolbarHidden) {
            super.hideLoadingView();
        }

        View headerView = null;

        if (headerView != null
                && title != null) {

            TextView headerText = (TextView) headerView;
            headerText.setText(title);
        }

        if (url != null) {
            loadUrl(url);
        }

        setupWebView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the fragment becomes visible again, the header bar is reset to this page's
        // title.
        if (!hidden) {
            hideProgress();
        }
    }

    protected void hideProgress() {

        // Reset header to show only custom title
        final WHTMainActivity act = (WHTMainActivity) this.getActivity();
        // A null header bar is tolerated; a null headerTitle still clears the items but keeps
        // whatever title the bar already shows.
        final WHTHeaderBar headerBar = act.getHeaderBar();
        if (headerBar != null) {
            headerBar.clearItems();

            String appName = headerTitle;
            if (appName != null) {
                headerBar.setTitle(appName);
            }
        }
    }

    public void showProgress() {

        if (mediaConfig != null) {
            summaryImageUrl = mediaConfig.getString("summaryImageUrl");
            title = mediaConfig.getString("title");
            url = mediaConfig.getString("url");
            toolbarHidden = mediaConfig.getBooleanOr("toolbarHidden", false);
            headerTitle = title;
        }
    }

    @Override
    public void assignMediaConfig(ParamMap paramMap) {
        super.assignMediaConfig(paramMap);

        AppLogger.debug("------- setMediaConfig");

        summaryImageUrl = paramMap.getString("summaryImageUrl");

        Activity activity = getActivity();
        Bundle args = null;
        if (activity != null) {
            args = activity.getIntent().getExtras();
        }
        Bundle iArgs = getArguments();
        // Besides the ParamMap, each lookup also receives the intent extras and the fragment
        // arguments as sources. The extras are null when the fragment is not attached.
        // toolbarHidden defaults to false.
        title = paramMap.getStringOrBundles("title", args, iArgs);
        url = paramMap.getStringOrBundles("url", args, iArgs);
        toolbarHidden = paramMap.getBooleanOrBundles("toolbarHidden", false, args, iArgs);
        headerTitle = title;
    }
}
