// Stand-in for Google Play services GCM (com.google.android.gms.gcm), a push service that no
// registry here serves: registration hands back a new id and nothing is registered anywhere.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

/**
 * The push client: registers the app for push messages and tells the kind of a received one.
 */
public class GoogleCloudMessaging {

    private static GoogleCloudMessaging sInstance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging();
        }
        return sInstance;
    }

    /**
     * Registers for the messages of the given senders and returns the registration id: a new id
     * each time, as no push server is reached.
     */
    public String register(String... senderIds) throws IOException {
        return UUID.randomUUID().toString();
    }

    /**
     * The kind of a received push message: its "message_type" extra ("send_error",
     * "deleted_messages"), or "gcm" for a plain message.
     */
    public String getMessageType(Intent intent) {
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : "gcm";
    }
}
