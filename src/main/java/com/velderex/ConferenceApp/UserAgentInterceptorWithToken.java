/*
 * OkHttp interceptor that stamps every request with an app/version User-Agent and, once a token is
 * set, an X-Authentication-Token header. The token is static and shared by all requests. The
 * static helpers also send the local authenticationStatusChanged broadcast that tells screens the
 * content availability changed.
 */
package com.velderex.ConferenceApp;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptorWithToken implements Interceptor {
    /**
     * volatile because the token is written from callbacks and receivers but read on OkHttp's
     * worker threads. An empty string means no token.
     */
    private static volatile String token = "";

    public static void setToken(String newToken) {
        token = newToken;
    }

    public static void setTokenAndNotifyContentAvailabilityChanged(String newToken, Context context) {
        setToken(newToken);
        notifyContentAvailabilityChanged(context);
    }

    public static void notifyContentAvailabilityChanged(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("authenticationStatusChanged"));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder()
                .header("User-Agent", BuildConfig.APPLICATION_ID + "/" + BuildConfig.VERSION_NAME);
        // An empty token, as set when the screen turns off, sends no header.
        if (!token.isEmpty())
            builder.header("X-Authentication-Token", token);
        return chain.proceed(builder.build());
    }
}
