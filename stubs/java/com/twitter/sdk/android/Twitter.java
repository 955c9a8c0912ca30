// Stand-in for the Twitter kit (Twitter SDK, not served): no account is ever signed in.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.Session;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {
    private static final Sessions SESSIONS = new Sessions();

    public Twitter(TwitterAuthConfig authConfig) {
    }

    /** The kit's session store, under the name the code calls. */
    public static Sessions e() {
        return SESSIONS;
    }

    public static final class Sessions {
        /** The active session: there is none, since sign-in is not available. */
        public Session<?> b() {
            return null;
        }
    }
}
