/*
 * Tests the sign-in and PIN flows against the stub server through the programs and account tabs,
 * including how the PIN lock returns after background, foreground and screen off.
 */
package com.velderex.ConferenceApp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.velderex.ConferenceApp.Fragments.BaseFragment;
import com.velderex.ConferenceApp.Providers.RemoteContentProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void loginStoresUserOnlyWithRightPassword() throws Exception {
        BaseFragment programs = master(openTab(3));
        waitFor(() -> text(programs, R.id.errorActionButton).equals("Log in"));
        tapErrorButton(programs);
        // An empty password is caught locally, with a toast and no request.
        answer("anna@voorbeeld.nl", "");
        assertEquals("Vul uw e-mailadres en wachtwoord in.", ShadowToast.getTextOfLatestToast());
        tapErrorButton(programs);
        // A wrong password shows the server's error message and leaves the stored user id at 0.
        answer("anna@voorbeeld.nl", "fout");
        waitFor(() -> "Onjuist e-mailadres of wachtwoord.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, RemoteContentProvider.Companion.getUserIdFromPreferences(app));

        tapErrorButton(programs);
        answer("anna@voorbeeld.nl", "welkom01");
        // The right password stores user id 1, after which the tab offers to create a PIN.
        waitFor(() -> RemoteContentProvider.Companion.getUserIdFromPreferences(app) == 1);
        waitFor(() -> text(programs, R.id.errorActionButton).equals("Maak PIN aan"));
    }

    @Test
    public void pinUnlocksProtectedPagesUntilBackgroundForegroundOrScreenOff() throws Exception {
        login(2);
        BaseFragment programs = master(openTab(3));
        waitFor(() -> text(programs, R.id.errorActionButton).equals("Maak PIN aan"));
        tapErrorButton(programs);
        // login() skipped the login dialog, so the PIN dialog is the only one shown.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        answer("4321");
        View error = programs.getView().findViewById(R.id.errorLayout);
        waitFor(() -> error.getVisibility() == View.GONE && page(programs).contains("Masterclass teamcoaching: nog niet geregistreerd"));
        // Stopping the only started activity sends the app to the background, after which the tab
        // asks for the PIN again.
        last.pause().stop();
        waitFor(() -> text(programs, R.id.errorActionButton).equals("Voer PIN in"));
        tapErrorButton(programs);
        // A wrong PIN shows the server's message and the content stays locked.
        answer("1111");
        waitFor(() -> "Onjuiste pincode.".equals(ShadowToast.getTextOfLatestToast()));
        tapErrorButton(programs);
        answer("4321");
        waitFor(() -> error.getVisibility() == View.GONE);
        // Returning to the foreground also locks the content again.
        last.start().resume();
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        tapErrorButton(programs);
        answer("4321");
        BaseFragment account = master(openTab(6));
        waitFor(() -> page(account).contains("bram@voorbeeld.nl"));
        // Turning the screen off clears the token through ScreenOffActionBroadcastReceiver, so the
        // account tab locks too.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> text(account, R.id.errorActionButton).equals("Voer PIN in"));
    }
}
