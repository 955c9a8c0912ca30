// Stand-in for Google Cloud Messaging (play-services-gcm, not served): registration gives this install's token for the sender; a push is an intent with the message in its extras.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public final class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /** A push without a "message_type" extra is a plain data message. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }

    /** The same token for the same senders until the app's data is cleared. */
    public String register(String... senderIds) throws IOException {
        String senders = TextUtils.join(",", senderIds);
        if (senderIds.length == 0 || TextUtils.isEmpty(senderIds[0])) {
            throw new IOException("INVALID_SENDER");
        }
        SharedPreferences tokens = context.getSharedPreferences("gcm_registrations", Context.MODE_PRIVATE);
        String token = tokens.getString(senders, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            tokens.edit().putString(senders, token).apply();
        }
        return token;
    }
}
