// Stand-in for the Twitter SDK's user token (not served): the stand-in login button issues it; it holds nothing.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
}
