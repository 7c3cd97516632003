/*
 * Contract for sending a device push token to the server and for fetching one push notification by
 * id through a Provider callback.
 */
package com.velderex.ConferenceApp.Providers;

import android.content.Context;

import com.velderex.ConferenceApp.Models.PushNotification;

public interface PushNotificationProvider {
    void registerDevice(Context context, String token);

    void fetchPushNotification(Context context, int id, Provider.Callback<PushNotification> callback);
}
