// Stand-in for the Twitter SDK's user token (not served): no sign-in ever issues one.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
}
