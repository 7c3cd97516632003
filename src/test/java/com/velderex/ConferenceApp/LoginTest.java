package com.velderex.ConferenceApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.velderex.ConferenceApp.Fragments.BaseFragment;
import com.velderex.ConferenceApp.Providers.RemoteContentProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    static AlertDialog answer(String... fields) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ViewGroup form = (ViewGroup) dialog.findViewById(android.R.id.custom);
        for (int i = 0; i < fields.length; i++)
            ((EditText) (form.getChildAt(0) instanceof ViewGroup ? ((ViewGroup) form.getChildAt(0)).getChildAt(i) : form.getChildAt(i))).setText(fields[i]);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    static void tapErrorButton(BaseFragment fragment) {
        fragment.getView().findViewById(R.id.errorActionButton).performClick();
    }

    @Test
    public void loginStoresUserOnlyWithRightPassword() throws Exception {
        BaseFragment programs = master(openTab(3));
        waitFor(() -> text(programs, R.id.errorActionButton).equals("Log in"));
        tapErrorButton(programs);
        answer("anna@voorbeeld.nl", "");
        assertEquals("Vul uw e-mailadres en wachtwoord in.", ShadowToast.getTextOfLatestToast());
        tapErrorButton(programs);
        answer("anna@voorbeeld.nl", "fout");
        waitFor(() -> "Onjuist e-mailadres of wachtwoord.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, RemoteContentProvider.Companion.getUserIdFromPreferences(app));

        tapErrorButton(programs);
        answer("anna@voorbeeld.nl", "welkom01");
        waitFor(() -> RemoteContentProvider.Companion.getUserIdFromPreferences(app) == 1);
        waitFor(() -> text(programs, R.id.errorActionButton).equals("Maak PIN aan"));
    }

    @Test
    public void pinUnlocksProtectedPagesUntilTheAppGoesToTheBackground() throws Exception {
        login(2);
        BaseFragment programs = master(openTab(3));
        waitFor(() -> text(programs, R.id.errorActionButton).equals("Maak PIN aan"));
        tapErrorButton(programs);
        answer("4321");
        waitFor(() -> programs.mainContentView().getVisibility() == android.view.View.VISIBLE);
        assertTrue(page(programs).contains("Masterclass teamcoaching: nog niet geregistreerd"));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> text(programs, R.id.errorActionButton).equals("Voer PIN in"));
        tapErrorButton(programs);
        answer("1111");
        waitFor(() -> "Onjuiste pincode.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Voer PIN in", text(programs, R.id.errorActionButton));
        tapErrorButton(programs);
        answer("4321");
        FragmentActivity account = openTab(6);
        waitFor(() -> master(account).mainContentView().getVisibility() == android.view.View.VISIBLE);
        assertTrue(page(master(account)).contains("bram@voorbeeld.nl"));
    }
}
