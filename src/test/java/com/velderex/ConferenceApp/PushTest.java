/*
 * Tests push handling. At start the app requests registration, and a REGISTRATION broadcast sends
 * its token to the server. Three RECEIVE broadcasts while no activity is started become two
 * notifications, and opening the intent from the titled one's tap shows the message.
 */
package com.velderex.ConferenceApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends AppTest {

    @Test
    public void registrationTokenReachesTheServer() throws Exception {
        // The app has already started a registration service by the time the test runs.
        assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app).getNextStartedService().getAction());
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "apparaat-7"));
        waitFor(() -> logged("device apparaat-7"));
    }

    @Test
    public void backgroundMessageIsNotifiedAndItsTapShowsIt() throws Exception {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("base_url", "http://localhost:3000")
                .putExtra("title", "Nieuwe scholing").putExtra("body", "Bekijk de agenda").putExtra("id", 1);
        // The first copy carries an unparseable json_objects extra, and the second reuses the
        // original with an empty object.
        app.sendBroadcast(new Intent(message).putExtra("json_objects", "{kapot"));
        app.sendBroadcast(message.putExtra("json_objects", "{}"));
        // Copying before removing the title leaves the original intent unchanged.
        Intent untitled = new Intent(message).putExtra("id", 2);
        untitled.removeExtra("title");
        app.sendBroadcast(untitled);
        waitFor(() -> shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size() == 2);
        Intent tap = null;
        // Each notification's title must match the title extra of the intent its tap opens, and
        // the titled one is kept to be opened.
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(notification.extras.getString(Notification.EXTRA_TITLE), opens.getStringExtra("title"));
            tap = opens.hasExtra("title") ? opens : tap;
        }
        assertEquals("HANDLE_NOTIFICATION", tap.getAction());
        start(tap);
        // The toast joins the title with a text that differs from the broadcast body.
        waitFor(() -> "Nieuwe scholing\nDe scholingsagenda voor 2027 staat online.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
