/*
 * Sends the user's change of a custom alert toggle to the server. The box goes indeterminate, then
 * unchecking disables and checking enables the alert under the key held by the owning
 * SettingCheckCallback. Each request's callback clears the indeterminate state when its reply
 * arrives.
 */
package com.valteno.android.whitelabel.fragments.settings;

import android.widget.CompoundButton;

import com.valteno.android.pushlib.HttpRequester;

class SettingCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final SettingCheckCallback callback;

    SettingCheckedChangeListener(SettingCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        callback.box.setIndeterminate(true);

        if (!isChecked) {
            HttpRequester.getInstance().disableCustomAlert(callback.key, new ClearIndeterminateOnUnsubscribeCallback(this));
        } else {
            HttpRequester.getInstance().enableCustomAlert(callback.key, new ClearIndeterminateOnSubscribeCallback(this));
        }
    }
}
