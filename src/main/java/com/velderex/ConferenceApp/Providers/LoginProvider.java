/*
 * Contract for showing the sign-in dialog, and the PIN dialog for a given PIN context, on an
 * activity.
 */
package com.velderex.ConferenceApp.Providers;

import android.app.Activity;

import com.velderex.ConferenceApp.Dialogs.PINDialog;

public interface LoginProvider {
    void showLoginDialog(Activity activity);

    void showPINDialog(Activity activity, PINDialog.PINContext pinContext);
}
