/*
 * Base fragment that overlays a loading and error layer on the subclass's root view and reloads
 * content when authentication changes. onActivityCreated adds the overlay to the root view, which
 * must be a FrameLayout, wires the error button and calls loadContent. Subclasses override
 * loadContent to fetch data and drive showLoadingMessage, hideLoadingMessage and showError. The
 * shown error and its provider are kept so the button can act on them with a download, a PIN or
 * login dialog, or a retry. A local "authenticationStatusChanged" broadcast, registered from
 * onCreate until onDestroy, also triggers loadContent.
 */
package com.velderex.ConferenceApp.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velderex.ConferenceApp.Activities.DrawerActivity;
import com.velderex.ConferenceApp.Configuration;
import com.velderex.ConferenceApp.Dialogs.PINDialog;
import com.velderex.ConferenceApp.Providers.LocalContentProvider;
import com.velderex.ConferenceApp.Providers.LoginProvider;
import com.velderex.ConferenceApp.Providers.Provider;
import com.velderex.ConferenceApp.R;

public class BaseFragment extends Fragment {

    RelativeLayout loadingLayout;
    TextView loadingMessageLabel;
    RelativeLayout errorLayout;
    TextView errorMessageLabel;
    Button errorActionButton;
    /**
     * A null error means none is pending; hideLoadingMessage uses this to choose between the error
     * layer and the main content.
     */
    @Nullable Provider.Error displayedError;
    @Nullable Provider displayedErrorProvider;

    /**
     * Created with the fragment, so the same instance is both registered and unregistered.
     */
    AuthenticationBroadcastReceiver authenticationBroadcastReceiver = new AuthenticationBroadcastReceiver();

    public class AuthenticationBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("authenticationStatusChanged")) {
                loadContent();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered on the application context's local broadcast manager for the fragment's whole
        // life, until onDestroy.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(authenticationBroadcastReceiver, new IntentFilter("authenticationStatusChanged"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        RelativeLayout baseView = (RelativeLayout)View.inflate(getActivity(), R.layout.fragment_base, null);
        // The subclass's root view is cast to FrameLayout; any other root type throws
        // ClassCastException.
        FrameLayout rootView = (FrameLayout)getView();
        rootView.addView(baseView);

        loadingLayout = baseView.findViewById(R.id.loadingLayout);
        loadingMessageLabel = baseView.findViewById(R.id.loadingMessageLabel);
        loadingMessageLabel.setTypeface(Configuration.getInstance().getRegularTypeface(getActivity()));
        errorLayout = baseView.findViewById(R.id.errorLayout);
        errorMessageLabel = baseView.findViewById(R.id.errorMessageLabel);
        errorMessageLabel.setTypeface(Configuration.getInstance().getRegularTypeface(getActivity()));
        errorActionButton = baseView.findViewById(R.id.errorActionButton);
        errorActionButton.setTypeface(Configuration.getInstance().getRegularTypeface(getActivity()));
        errorActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (displayedError == null)
                    return;

                // The action mirrors the message that showError chose for the same domain and
                // code.
                switch (displayedError.getDomain()) {
                    case DOWNLOAD_NEEDED:
                    case DOWNLOAD_FAILED:
                        ((LocalContentProvider)displayedErrorProvider).performDownload(getActivity());
                        break;

                    case AUTHENTICATION:
                        String errorCode = displayedError.getCode();
                        // An unset PIN opens the create-PIN dialog, a missing or invalid token
                        // opens PIN entry, and any other code opens the login dialog.
                        if ("user_pin_not_set".equals(errorCode))
                            ((LoginProvider)displayedErrorProvider).showPINDialog(getActivity(), PINDialog.PINContext.CREATE);
                        else if ("missing_authentication_token".equals(errorCode) || "invalid_authentication_token".equals(errorCode))
                            ((LoginProvider)displayedErrorProvider).showPINDialog(getActivity(), PINDialog.PINContext.AUTHENTICATE);
                        else
                            ((LoginProvider)displayedErrorProvider).showLoginDialog(getActivity());
                        break;
                    // Other domains, including NETWORK, retry by reloading.
                    default:
                        loadContent();
                        break;
                }
            }
        });
        loadContent();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(authenticationBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Does nothing here; it is called after the overlay is built, on retry and on authentication
     * broadcasts.
     */
    public void loadContent() {
    }

    /**
     * Subclasses return the view to hide during loading and errors; with null, the hide and show
     * calls do nothing.
     */
    public View mainContentView() {
        return null;
    }

    public void hideMainContentView() {
        if (mainContentView() != null) {
            mainContentView().setVisibility(View.GONE);
        }
    }

    public void showMainContentView() {
        if (mainContentView() != null) {
            mainContentView().setVisibility(View.VISIBLE);
        }
    }

    public void showLoadingMessage() {
        showLoadingMessage(null);
    }

    /**
     * Showing loading hides the error layer but keeps displayedError, so hideLoadingMessage brings
     * the error back afterwards.
     */
    public void showLoadingMessage(@Nullable String message) {
        if (message == null)
            message = "Inhoud wordt geladen";

        loadingMessageLabel.setText(message);
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

        hideMainContentView();
    }

    public void hideLoadingMessage() {
        loadingLayout.setVisibility(View.GONE);
        // The drawer menu is refreshed each time loading ends.
        refreshDrawerActivityMenu();
        // A pending error stays on screen instead of the content, so callers must clear it first
        // to reveal the content.
        if (displayedError != null)
            errorLayout.setVisibility(View.VISIBLE);
        else
            showMainContentView();
    }

    public void refreshDrawerActivityMenu() {
        // getActivity is null once the fragment is detached, and the cast requires the host to be
        // a DrawerActivity.
        DrawerActivity drawerActivity = (DrawerActivity)getActivity();
        if (drawerActivity == null)
            return;
        drawerActivity.refreshMenu();
    }

    public void clearError() {
        // Hides the error layer only; the main content becomes visible after a later
        // hideLoadingMessage.
        showError(null, null);
    }

    public void showError(@Nullable Provider.Error error, @Nullable Provider errorProvider) {
        this.displayedError = error;
        this.displayedErrorProvider = errorProvider;

        // With a null error only the error layer is hidden, and the content's visibility is left
        // as it is.
        if (error == null) {
            errorLayout.setVisibility(View.GONE);
            return;
        }

        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);

        switch (error.getDomain()) {
            case DOWNLOAD_NEEDED:
                errorMessageLabel.setText("Data niet aanwezig");
                errorActionButton.setText("Download nu");
                errorActionButton.setVisibility(View.VISIBLE);
                break;

            case DOWNLOAD_FAILED:
                errorMessageLabel.setText(error.getFriendlyMessage());
                errorActionButton.setText("Probeer opnieuw");
                errorActionButton.setVisibility(View.VISIBLE);
                break;

            case AUTHENTICATION:
                showAuthenticationError(error);
                break;

            case DOWNLOAD_IN_PROGRESS:
                // Example: progress 42 gives "(42 %)", with %% printing a literal percent sign.
                // The value is read once, so the text changes only when showError is called again.
                int downloadProgress = ((LocalContentProvider)errorProvider).getDownloadProgress();
                errorMessageLabel.setText(String.format("Gegevens worden opgehaald (%d %%)", downloadProgress));
                errorActionButton.setVisibility(View.GONE);
                break;

            case NETWORK:
                errorMessageLabel.setText(error.getFriendlyMessage());
                errorActionButton.setText("Probeer opnieuw");
                errorActionButton.setVisibility(View.VISIBLE);
                break;

            default:
                errorMessageLabel.setText(error.getFriendlyMessage());
                errorActionButton.setText("Probeer opnieuw");
                errorActionButton.setVisibility(View.VISIBLE);
                break;
        }

        // Every non-null error hides the main content.
        hideMainContentView();
    }

    public void authenticationStatusChanged() {
        loadContent();
    }

    /**
     * Codes are checked in the same order as in the button handler, so the label and the action
     * always match.
     */
    private void showAuthenticationError(Provider.Error error) {
        String errorCode = error.getCode();
        if ("user_pin_not_set".equals(errorCode)) {
            errorMessageLabel.setText("U dient een pincode aan te maken.");
            errorActionButton.setText("Maak PIN aan");
            errorActionButton.setVisibility(View.VISIBLE);
            return;
        }
        if ("missing_authentication_token".equals(errorCode) || "invalid_authentication_token".equals(errorCode)) {
            errorMessageLabel.setText("Om deze inhoud te bekijken dient u eerst uw pincode in te voeren.");
            errorActionButton.setText("Voer PIN in");
            errorActionButton.setVisibility(View.VISIBLE);
            return;
        }
        errorMessageLabel.setText("Om deze inhoud te bekijken dient u eerst in te loggen");
        errorActionButton.setText("Log in");
        errorActionButton.setVisibility(View.VISIBLE);
    }

}
