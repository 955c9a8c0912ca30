// Stand-in for the Twitter SDK's login button (not served): a tap signs in a stand-in user, nothing is checked.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button implements View.OnClickListener {
    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Log in with Twitter");
        }
        setOnClickListener(this);
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        TwitterSession session = new TwitterSession(new TwitterAuthToken(), 1, "user");
        Twitter.e().setActiveSession(session);
        if (callback != null) {
            callback.success(new Result<TwitterSession>(session));
        }
    }

    /** The button starts no sign-in activity, so no result is its own. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
