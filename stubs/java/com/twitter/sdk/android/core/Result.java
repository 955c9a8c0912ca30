// Stand-in for the Twitter SDK's call result (not served): the data a call delivers.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
