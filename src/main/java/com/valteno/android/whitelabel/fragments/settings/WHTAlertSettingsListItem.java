/*
 * A row layout that implements Checkable so a multiple-choice ListView can set its checked state.
 * setChecked stores the flag for isChecked, but what it shows comes from the server's
 * enabled-alert list and the alert list manager, not from the argument. The check mark is on only
 * when the row's key is enabled and has no manager entry, and the progress bar is visible while an
 * entry exists.
 */
package com.valteno.android.whitelabel.fragments.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valteno.android.pushlib.HttpRequester;
import com.valteno.android.whitelabel.managers.AlertListManager;
import com.wvue.android.hurricane.R;

import java.util.List;

public class WHTAlertSettingsListItem extends RelativeLayout implements Checkable {
    private boolean checked;

    public WHTAlertSettingsListItem(Context context) {
        super(context);
    }

    public WHTAlertSettingsListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        TextView text = (TextView) findViewById(R.id.alertAbbrev);
        CheckedTextView checkedText = (CheckedTextView) findViewById(R.id.alertCheck);
        // The key is read back from the abbreviation text, so that text must hold the alert key
        // itself.
        final String key = text.getText().toString();
        this.checked = checked;

        List<String> enabledAlerts = HttpRequester.getInstance().getEnabledAlerts();
        // With no enabled list yet, only the stored flag changes and the child views keep their
        // current look.
        if(enabledAlerts != null) {
            boolean enabled = enabledAlerts.contains(key);
            boolean containsKey = AlertListManager.getInstance().containsEntry(key);
            // For example, an enabled key with a manager entry shows no check mark and a visible
            // progress bar.
            checkedText.setChecked((enabled && !containsKey));
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.syncProgress);
            progressBar.setVisibility((containsKey)? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {

        this.setChecked(!this.isChecked());
    }
}
