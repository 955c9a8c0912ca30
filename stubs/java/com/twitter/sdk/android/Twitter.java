// Stand-in for the Twitter kit (Twitter SDK, not served): keeps the session that the stand-in login button signs in.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.Session;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {
    private static final Sessions SESSIONS = new Sessions();
    private static Session<?> activeSession;

    public Twitter(TwitterAuthConfig authConfig) {
    }

    /** The kit's session store, under the name the code calls. */
    public static Sessions e() {
        return SESSIONS;
    }

    public static final class Sessions {
        /** The active session: the one the login button signed in, else none. */
        public Session<?> b() {
            return activeSession;
        }

        public void setActiveSession(Session<?> session) {
            activeSession = session;
        }
    }
}
