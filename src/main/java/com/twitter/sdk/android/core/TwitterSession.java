/*
 * Session that holds a TwitterAuthToken, a numeric id and a user name, with value equality and a
 * nested Gson converter that stores sessions as JSON strings. The constructor rejects a null token
 * after passing it to the superclass. equals and hashCode extend the superclass versions with the
 * user name.
 */
package com.twitter.sdk.android.core;

import android.text.TextUtils;

import io.fabric.sdk.android.Fabric;

import com.google.gson.Gson;
import unnamed.ObjectStringConverter;
import com.google.gson.annotations.SerializedName;

/**
 * Contains all available information about an authenticated Twitter account.
 */
public class TwitterSession extends Session<TwitterAuthToken> {
    /**
     * Gson writes and reads this field under the JSON key user_name.
     */
    @SerializedName("user_name")
    private final String userName;

    /**
     * Creates a {@link com.twitter.sdk.android.core.TwitterSession}
     *
     * @param authToken the {@link com.twitter.sdk.android.core.TwitterAuthToken} for the user
     * @param id        the identifier associated with this session
     * @param userName  the user's Twitter handle
     */
    public TwitterSession(TwitterAuthToken authToken, long id, String userName) {
        super(authToken, id);
        // The check comes after super(...) because Java requires the superclass call to be the
        // first statement.
        if (authToken == null) throw new IllegalArgumentException("AuthToken must not be null.");
        this.userName = userName;
    }

    /**
     * @return the handle associated with this session
     */
    public String getUserName() {
        return userName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        TwitterSession that = (TwitterSession) o;

        // Null-aware comparison: two null names are equal, while a null name and a non-null name
        // are not.
        if (userName != null ? !userName.equals(that.userName) : that.userName != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Usual 31-multiplier combination; a null name contributes 0.
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        return result;
    }

    /**
     * Converts sessions to and from their JSON form.
     */
    static class SessionSerializer implements ObjectStringConverter<TwitterSession> {
        private final Gson serializer;

        public SessionSerializer() {
            serializer = new Gson();
        }

        @Override
        public String toJson(TwitterSession session) {
            // A missing session or token yields an empty string instead of JSON.
            if (session == null || session.getAuthToken() == null) {
                return "";
            }
            // Any exception from Gson is caught and passed to Fabric.h().a with the Twitter tag,
            // and the method then returns an empty string.
            try {
                return serializer.toJson(session);
            } catch (Exception ex) {
                Fabric.h().a("Twitter", ex.getMessage());
            }
            return "";
        }

        @Override
        public TwitterSession fromJson(String json) {
            // Null or empty input returns null without parsing; input that fails to parse also
            // ends in null.
            if (!TextUtils.isEmpty(json)) {
                try {
                    return serializer.fromJson(json, TwitterSession.class);
                } catch (Exception ex) {
                    Fabric.h().a("Twitter", ex.getMessage());
                }
            }
            return null;
        }
    }
}
