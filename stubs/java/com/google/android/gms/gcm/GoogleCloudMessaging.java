// Stand-in for Google Play services GCM (com.google.android.gms.gcm.GoogleCloudMessaging):
// hands out a fresh registration id for the app; no messaging service is contacted.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /**
     * senderIds are ignored and IOException is never thrown, whereas the real register throws it
     * when registration fails.
     */
    public String register(String... senderIds) throws IOException {
        return UUID.randomUUID().toString();
    }
}
