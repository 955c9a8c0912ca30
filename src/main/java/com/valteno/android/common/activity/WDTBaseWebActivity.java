package com.valteno.android.common.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Activity showing a web page with a toolbar of back, next, stop, refresh and share buttons. Call
 * setWebView and setToolbarViews before setupToolbar and initWebView.
 */
public class WDTBaseWebActivity extends WDTBaseFragmentActivity
{
	WebView webView;

	private View toolbarPanel;
	private View backButton;
	private View nextButton;
	private View stopButton;
	private View refreshButton;
	private View shareButton;

	protected void setWebView(WebView webView)
	{
		this.webView = webView;
	}

	protected void setToolbarViews(View panel, View back, View next, View stop, View refresh, View share)
	{
		this.toolbarPanel = panel;
		this.backButton = back;
		this.nextButton = next;
		this.stopButton = stop;
		this.refreshButton = refresh;
		this.shareButton = share;
	}

	protected void setupToolbar()
	{
		toolbarPanel.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				webView.goBack();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				webView.goForward();
			}
		});
		stopButton.setOnClickListener(new StopLoadingClickListener(this));
		refreshButton.setOnClickListener(new ReloadClickListener(this));
		shareButton.setOnClickListener(new LinkDialogClickListener(this));
	}

	/**
	 * Pages and the links in them load in the web view rather than in a browser.
	 */
	protected void initWebView()
	{
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
	}

	protected void loadUrl(String url)
	{
		webView.loadUrl(url);
	}

	/**
	 * Runs before the refresh button reloads the page.
	 */
	protected void beforeReload()
	{
	}
}
