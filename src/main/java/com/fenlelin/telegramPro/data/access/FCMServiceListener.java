/*
 * Receives Firebase Cloud Messaging pushes and copies two optional entries from the data payload
 * into the shared AppPreferences instance. The app_backend_url entry becomes the backend URL and
 * wait_loading becomes the loading time, each passed on as a raw string. A push with an empty data
 * map, or without a given key, leaves that preference untouched, so either value can be updated on
 * its own.
 */
package com.fenlelin.telegramPro.data.access;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.util.AppPreferences;

public class FCMServiceListener extends FirebaseMessagingService {
    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage.getData().size() > 0) {
            AppPreferences preferences = AppPreferences.getInstance();
            if (remoteMessage.getData().containsKey("app_backend_url")) {
                String url = remoteMessage.getData().get("app_backend_url");
                preferences.setBackendUrl(url);
            }
            if (remoteMessage.getData().containsKey("wait_loading")) {
                String waiting = remoteMessage.getData().get("wait_loading");
                // The value is handed over as text, so any conversion to a number happens inside
                // AppPreferences.
                preferences.setLoadingTime(waiting);
            }
        }
    }


}
