/*
 * Shows a bundled HTML acknowledgements page in a WebView, with an up-enabled action bar. An app
 * lifecycle helper is registered while the activity is started.
 */
package com.valteno.android.whitelabel.fragments.support;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.webkit.WebView;

import com.valteno.android.common.application.AppLifecycleHelper;
import com.wvue.android.hurricane.R;

public class WHTSupportAcknowledgementsActivity extends ActionBarActivity {

    private AppLifecycleHelper lifecycleHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_webpage);
        lifecycleHelper = new AppLifecycleHelper();
		WebView webView = (WebView) this.findViewById(R.id.webView1);
		// The android_asset path resolves to the app's packaged assets folder.
		webView.loadUrl("file:///android_asset/html/wdt_acknowledgements.html");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Acknowledgements");
		// Returning false shows no options menu; this method is used only to set up the action
		// bar.
		return false;
	}

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so registration spans exactly the started period.
        lifecycleHelper.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleHelper.unregister(this);
    }
}
