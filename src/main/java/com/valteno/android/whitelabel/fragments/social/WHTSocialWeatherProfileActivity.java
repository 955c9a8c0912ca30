/*
 * Lets the user view and edit a name, email and zip code kept in shared preferences: onCreate
 * fills the three fields from the saved values, and the save button writes back the trimmed text
 * and closes the screen. The static getters read the same keys, so other code can use the saved
 * profile without opening this screen.
 */
package com.valteno.android.whitelabel.fragments.social;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valteno.android.common.activity.WDTBaseFragmentActivity;
import com.wvue.android.hurricane.R;

import unnamed.SharedPrefs;

/**
 * The reporter's name, email and zip code, sent with each social-weather report, and the terms
 * of the reports. A report needs a saved zip code.
 */
public class WHTSocialWeatherProfileActivity extends WDTBaseFragmentActivity implements View.OnClickListener {

    private EditText nameField;
    private EditText emailField;
    private EditText zipField;

    /**
     * Static so other code can read the stored values; each key string must match the one written
     * in onClick.
     */
    public static String getSavedName() {
        return SharedPrefs.getString("socialWeatherName");
    }

    public static String getSavedEmail() {
        return SharedPrefs.getString("socialWeatherEmail");
    }

    public static String getSavedZip() {
        return SharedPrefs.getString("socialWeatherZip");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socialweather_profile);

        nameField = (EditText) findViewById(R.id.profileName);
        emailField = (EditText) findViewById(R.id.profileEmail);
        zipField = (EditText) findViewById(R.id.profileZip);
        nameField.setText(getSavedName());
        emailField.setText(getSavedEmail());
        zipField.setText(getSavedZip());

        findViewById(R.id.termsButton).setOnClickListener(new TermsClickListener(this));
        findViewById(R.id.saveButton).setOnClickListener(this);
    }

    /**
     * Saves the profile and goes back to the report.
     */
    @Override
    public void onClick(View v) {
        // putString takes the value first and the key second; trimming means input of only spaces
        // is saved as an empty string.
        SharedPrefs.putString(nameField.getText().toString().trim(), "socialWeatherName");
        SharedPrefs.putString(emailField.getText().toString().trim(), "socialWeatherEmail");
        SharedPrefs.putString(zipField.getText().toString().trim(), "socialWeatherZip");
        SharedPrefs.apply();
        finish();
    }
}
