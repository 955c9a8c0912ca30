// Stand-in for the Twitter SDK's session base (not served): a signed-in account's token and id.
package com.twitter.sdk.android.core;

public class Session<T> {
    private final T authToken;
    private final long id;

    public Session(T authToken, long id) {
        this.authToken = authToken;
        this.id = id;
    }

    public T getAuthToken() {
        return authToken;
    }

    /** The token, under the name the code calls. */
    public T b() {
        return authToken;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Session<?> that = (Session<?>) o;
        return id == that.id && (authToken == null ? that.authToken == null : authToken.equals(that.authToken));
    }

    @Override
    public int hashCode() {
        return 31 * (authToken != null ? authToken.hashCode() : 0) + (int) (id ^ (id >>> 32));
    }
}
