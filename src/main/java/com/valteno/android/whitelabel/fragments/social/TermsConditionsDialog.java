/*
 * Dialog fragment that shows the terms text from the app assets in a scrolling text view with a
 * dismiss button. onCreate applies the dialog theme; onCreateView inflates the layout, fills it
 * through setupViews and sets the title from cached resources.
 */
package com.valteno.android.whitelabel.fragments.social;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wvue.android.hurricane.R;

import unnamed.AssetUtils;
import unnamed.LayoutUtils;
import unnamed.ResourceCache;

public class TermsConditionsDialog extends DialogFragment {
    public static TermsConditionsDialog newInstance() {
        return new TermsConditionsDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created, for the theme to apply.
        setStyle(DialogFragment.STYLE_NORMAL, LayoutUtils.getDialogTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_termsconditions, container);
        setupViews(view);
        getDialog().setTitle(ResourceCache.getString(R.string.termsLabel));
        return view;
    }

    private void setupViews(View view) {
        TextView textView = (TextView)view.findViewById(R.id.textView);
        AssetUtils.loadAssetText("text/terms.txt", textView);
        // The movement method lets a plain TextView scroll long text without a ScrollView around
        // it.
        textView.setMovementMethod(new ScrollingMovementMethod());
        View dismissButton = view.findViewById(R.id.buttonDismiss);
        dismissButton.setOnClickListener(new DismissClickListener(this));
    }
}
