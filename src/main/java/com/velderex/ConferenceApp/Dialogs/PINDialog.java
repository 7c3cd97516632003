/*
 * Asks for a numeric PIN in a masked field, titled in Dutch for creating or entering a PIN, and
 * passes the typed text to the listener only when OK is tapped; cancel just dismisses the dialog.
 */
package com.velderex.ConferenceApp.Dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.velderex.ConferenceApp.R;

public class PINDialog {
    public enum PINContext {CREATE, AUTHENTICATE}

    public interface Listener {
        void onPINEntered(String pin);
    }

    public static void show(Activity activity, PINContext pinContext, Listener listener) {
        EditText pinField = new EditText(activity);
        // Number class with the password variation gives a digit keypad and hides the typed
        // characters.
        pinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setTitle(pinContext == PINContext.CREATE ? "Maak een pincode aan" : "Voer uw pincode in")
                .setView(pinField)
                .setNegativeButton("Annuleren", null)
                .setPositiveButton("Ok", (dialog, which) -> listener.onPINEntered(pinField.getText().toString()))
                .show();
    }
}
