// Stand-in for the Twitter SDK's login button (not served): sign-in is not available, a tap reports failure.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;

public class TwitterLoginButton extends Button implements View.OnClickListener {
    private Callback<?> callback;

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Log in with Twitter");
        }
        setOnClickListener(this);
    }

    public void setCallback(Callback<?> callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if (callback != null) {
            callback.failure(new TwitterException("Twitter sign-in is not available"));
        }
    }

    /** The button starts no sign-in activity, so no result is its own. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
