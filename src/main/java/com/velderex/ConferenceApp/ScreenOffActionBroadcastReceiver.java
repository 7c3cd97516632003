/*
 * When the screen turns off, the authentication token is cleared and the change is broadcast, so
 * protected content needs the PIN again.
 */
package com.velderex.ConferenceApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenOffActionBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
            UserAgentInterceptorWithToken.setTokenAndNotifyContentAvailabilityChanged("", context);
    }
}
