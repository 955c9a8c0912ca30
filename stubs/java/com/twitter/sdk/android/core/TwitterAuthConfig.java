// Stand-in for the Twitter SDK's app credentials (not served): nothing is signed with them.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
