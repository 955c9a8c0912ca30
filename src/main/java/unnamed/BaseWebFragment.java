/*
 * Base for fragments that show a WebView with browser-style controls. Subclasses pass in the
 * WebView with setWebView and the control views with setControls, then call setupWebView.
 * setupWebView configures the WebView, installs a client and wires each non-null control to it;
 * loadUrl and hideLoadingView assume those calls already happened. The client reports link loads
 * and finished pages back to the fragment through a weak reference, which shows and hides the
 * progress bar.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

public abstract class BaseWebFragment extends BaseMediaFragment {

    private ProgressBar progressBar;
    /**
     * Read by the client: while true, tapped links load inside this WebView.
     */
    private boolean allowInAppNavigation = true;
    WebView webView;

    View loadingView;
    View backButton;
    View forwardButton;
    View stopButton;
    View reloadButton;
    View urlButton;

    protected void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * Any of these may be null except loadingView, which hideLoadingView dereferences.
     * setupWebView skips any null button.
     */
    protected void setControls( View loadingView,
                                     View backButton,
                                     View forwardButton,
                                     View stopButton,
                                     View reloadButton,
                                     View urlButton) {
        this.loadingView = loadingView;
        this.backButton = backButton;
        this.forwardButton = forwardButton;
        this.stopButton = stopButton;
        this.reloadButton = reloadButton;
        this.urlButton = urlButton;
    }

    /** Define base behavior */
    protected void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    protected void setupWebView() {

        // The client holds the fragment only weakly, so the WebView does not keep a detached
        // fragment in memory.
        webView.setWebViewClient(new WeakWebViewClient(BaseWebFragment.this));

        // Configure WebView
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Enable zoom
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);

        // Together, wide viewport and overview mode make pages laid out for a wide screen load
        // zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);


        // Back button
        if(backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps back through the WebView history first. Only when there is no history
                    // left does it fall back to the activity's back handling.
                    if(webView.canGoBack()) {
                        showProgress();
                        webView.goBack();
                    }
                    else {
                        getActivity().onBackPressed();
                    }
                }
            });
        }

        // Forward button
        if(forwardButton != null) {
            forwardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgress();
                    webView.goForward();
                }
            });
        }

        // Stop load button
        if(stopButton != null) {
            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.stopLoading();
                }
            });
        }

        // Reload button
        if(reloadButton != null) {
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgress();
                    webView.reload();
                }
            });
        }

        if(urlButton != null) {
            urlButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog shows the URL at the time of the tap, and each button reads the
                    // URL again when pressed. A null or empty URL makes both buttons do nothing.
                    AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
                    dlg.setMessage(webView.getUrl());

                    dlg.setPositiveButton("Copy Link", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String currentUrl = webView.getUrl();
                            if(currentUrl != null && !currentUrl.isEmpty()) {
                                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(currentUrl);
                            }
                        }
                    });

                    dlg.setNegativeButton("Open in browser", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String currentUrl = webView.getUrl();
                            if(currentUrl != null && !currentUrl.isEmpty()) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl));
                                startActivity(intent);
                            }
                        }
                    });

                    dlg.show();
                }
            });
        }
    }

    protected void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Both progress helpers do nothing when no progress bar is set.
     */
    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, so it holds no implicit reference to the fragment; the WeakReference is its only
     * link back.
     */
    private static class WeakWebViewClient extends WebViewClient {

        /*--  MEMBERS --*/
        private WeakReference<BaseWebFragment> parentRef;

        /*-- CONSTRUCTOR --*/
        public WeakWebViewClient(BaseWebFragment parent) {
            parentRef = new WeakReference<BaseWebFragment>(parent);
        }

        /*-- METHODS --*/
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning false lets the WebView load the URL itself, while true cancels the load
            // when in-app navigation is off. If the fragment has been collected, the load goes
            // ahead with no progress shown.
            BaseWebFragment parent = parentRef.get();
            boolean overriden = false;

            if (parent != null) {
                parent.showProgress();
                overriden = !parent.allowInAppNavigation;
            }
            return overriden;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            BaseWebFragment parent = parentRef.get();

            // Progress is hidden only while the fragment is still reachable; otherwise the
            // callback does nothing.
            if (parent != null) {
                parent.hideProgress();
                super.onPageFinished(view, url);
            }
        }
    }
}
