/*
 * Terms of use screen that shows the app label and version as a header, then fills a text view
 * with the bundled text/eula.txt asset. Its action bar is titled "Terms of Use" with an up arrow,
 * and an app lifecycle helper is registered between onStart and onStop.
 */
package com.valteno.android.whitelabel.fragments.support;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.widget.TextView;

import com.valteno.android.common.application.AppLifecycleHelper;
import com.valteno.android.common.application.WDTBaseApplication;
import com.wvue.android.hurricane.R;

import unnamed.AssetUtils;

public class WHTSupportTermsOfUseActivity extends ActionBarActivity {

    private AppLifecycleHelper lifecycleHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_terms);
        lifecycleHelper = new AppLifecycleHelper();
		// Header format is the application label and version name separated by a space.
		String headerText = String.format("%s %s",
				WDTBaseApplication.getInstance().getAppLabel(),
				WDTBaseApplication.getInstance().getVersionName());
		((TextView)this.findViewById(R.id.headerText)).setText(headerText);
		// Reads the bundled text asset into the terms text view by its path relative to the assets
		// folder.
		AssetUtils.loadAssetText("text/eula.txt", (TextView)this.findViewById(R.id.termsOfUseText));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Terms of Use");
		// Returning false means no options menu is shown; only the action bar is configured here.
		return false;
	}

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleHelper.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleHelper.unregister(this);
    }
}
