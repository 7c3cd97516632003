/*
 * Handles the two push broadcasts. A registration passes the new token to the configured push
 * provider. A received message is handed to App together with whether any activity is currently
 * started.
 */
package com.velderex.ConferenceApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
            String token = intent.getStringExtra("registration_id");
            // A registration intent without a token is ignored.
            if (token != null)
                Configuration.getInstance().getPushNotificationProvider(context).registerDevice(context, token);
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            // The cast requires the application object to be a StatusApplication, whose
            // started-activity count decides foreground.
            boolean appIsActive = ((StatusApplication) context.getApplicationContext()).isInForeground();
            App.handlePushNotification(context, intent, appIsActive);
        }
    }
}
