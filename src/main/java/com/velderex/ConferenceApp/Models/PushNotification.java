/*
 * Holds a push message's title and body and offers two static helpers: one sends a C2DM
 * registration request to the Google Play services package, the other fetches a notification by id
 * through the configured push provider and shows its title and body as a long toast.
 */
package com.velderex.ConferenceApp.Models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.velderex.ConferenceApp.Configuration;

import org.json.JSONObject;

public class PushNotification {
    private final String title;
    private final String body;

    public PushNotification(JSONObject json) {
        this.title = json.optString("title");
        this.body = json.optString("body");
    }

    public static void handleRegistration(Context context) {
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
        intent.setPackage("com.google.android.gms");
        // The app extra is a broadcast PendingIntent, which identifies the calling app to the
        // registration service.
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        context.startService(intent);
    }

    public static void showNotification(Context context, int id) {
        Configuration.getInstance().getPushNotificationProvider(context).fetchPushNotification(context, id, (notification, error) -> {
            // Failed fetches show nothing; the error is not used.
            if (notification != null)
                Toast.makeText(context, notification.title + "\n" + notification.body, Toast.LENGTH_LONG).show();
        });
    }
}
