/*
 * Shows a single web page with an optional navigation toolbar. Once the activity exists, it reads
 * title, url and toolbarHidden and looks up its views. It then sets the header text, requests the
 * URL and finally installs the WebViewClient, the settings and the button listeners. The listener
 * classes in this package reach back into the package-visible webView field and showProgress. The
 * nested client shows or hides progress as navigation starts and finishes.
 */
package com.valteno.android.whitelabel.fragments.web;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wvue.android.hurricane.R;

import java.lang.ref.WeakReference;

public class WHTSimpleWebFragment extends Fragment {

    /**
     * Package-visible so the toolbar and dialog listeners can drive navigation; it stays null
     * until onActivityCreated runs, and the listeners are attached only after it is set.
     */
    WebView webView;
    private ProgressBar progressBar;
    private View toolbarPanel, backButton, nextButton, stopButton, refreshButton, shareButton;
    /**
     * overrideUrls starts true and, as read by SimpleWebViewClient, keeps link navigation inside
     * this WebView; toolbarHidden comes from the launch arguments.
     */
    private boolean toolbarHidden, overrideUrls = true;
    private String url, title;


    public WHTSimpleWebFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Fragment arguments win; the activity's intent extras are consulted only when no
        // arguments were set, using the same three keys.
        if(args != null) {
            title = args.getString("title");
            url = args.getString("url");
            toolbarHidden = args.getBoolean("toolbarHidden");
        } else {
            args = getActivity().getIntent().getExtras();
            title = args.getString("title");
            url = args.getString("url");
            toolbarHidden = args.getBoolean("toolbarHidden");
        }

        View fragView = getView();
        setWebView((WebView)fragView.findViewById(R.id.webView));
        setToolbarViews(fragView.findViewById(R.id.webToolbarPanel),
                fragView.findViewById(R.id.toolbarBackButton),
                fragView.findViewById(R.id.toolbarNextButton),
                fragView.findViewById(R.id.toolbarStopButton),
                fragView.findViewById(R.id.toolbarRefreshButton),
                fragView.findViewById(R.id.toolbarShareButton));
        if(toolbarHidden) {
            hideToolbar();
        }

        View headerView = fragView.findViewById(R.id.headerTextView);
        // The header is optional in the layout, so its text is set only when that view exists and
        // a title was supplied.
        if(headerView != null
                && title != null) {

            TextView headerText = (TextView)headerView;
            headerText.setText(title);
        }

        if(url != null) {
            loadUrl(url);
        }

        setupWebView();
    }


    private void setWebView(WebView webView) {
        this.webView = webView;
    }


    private void setToolbarViews(View toolbarPanel, View backButton, View nextButton, View stopButton, View refreshButton, View shareButton) {
        this.toolbarPanel = toolbarPanel;
        this.backButton = backButton;
        this.nextButton = nextButton;
        this.stopButton = stopButton;
        this.refreshButton = refreshButton;
        this.shareButton = shareButton;
    }


    private void hideToolbar() {
        this.toolbarPanel.setVisibility(View.GONE);
    }


    /**
     * Runs after the URL load has been requested; each toolbar button is optional and gets its
     * listener only if the layout contains it.
     */
    private void setupWebView() {
        // Setup the client that receives events
        webView.setWebViewClient(new SimpleWebViewClient(this));

        // Configure the settings on the browser
        WebSettings webSettings = webView.getSettings();
        // JavaScript is on, and wide-viewport plus overview mode let pages with a wide layout be
        // zoomed out to fit the screen width, with pinch and built-in zoom available.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Setup the control buttons
        if(backButton != null) {
            backButton.setOnClickListener(new BackClickListener(this));
        }
        if(nextButton != null) {
            nextButton.setOnClickListener(new ForwardClickListener(this));
        }
        if(stopButton != null) {
            stopButton.setOnClickListener(new StopClickListener(this));
        }
        if(refreshButton != null) {
            refreshButton.setOnClickListener(new ReloadClickListener(this));
        }
        if(shareButton != null) {
            shareButton.setOnClickListener(new ShareDialogClickListener(this));
        }
    }


    protected void loadUrl(String url) {
        webView.loadUrl(url);
    }


    /**
     * Both progress helpers do nothing while progressBar is null; hiding uses INVISIBLE, so the
     * bar keeps its layout space.
     */
    private void hideProgress() {
        if(progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }


    final void showProgress() {
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Holds the fragment only weakly, so a client retained by the WebView does not keep the
     * fragment reachable; each callback first checks that the fragment is still there.
     */
    private static class SimpleWebViewClient extends WebViewClient {

        private WeakReference<WHTSimpleWebFragment> fragmentRef;


        public SimpleWebViewClient(WHTSimpleWebFragment fragment) {
            this.fragmentRef = new WeakReference<WHTSimpleWebFragment>(fragment);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            final WHTSimpleWebFragment fragment = fragmentRef.get();
            if(fragment != null) {
                fragment.showProgress();
                // Returning false lets the WebView load the URL itself, so with overrideUrls true
                // the new page opens in place; false is also returned once the fragment is gone.
                return !fragment.overrideUrls;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            final WHTSimpleWebFragment fragment = fragmentRef.get();
            if(fragment != null) {
                // Progress is cleared when any page finishes; when the fragment has been
                // collected, the superclass callback is skipped as well.
                fragment.hideProgress();

                super.onPageFinished(view, url);
            }
        }
    }
}
