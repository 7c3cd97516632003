/*
 * Talks to the conference server over HTTP, using one shared OkHttp client for events, contacts,
 * login, PIN, push and statistics. Every call goes through request. It adds the stored user id
 * header, sends a GET or a form POST, and posts the outcome back to the main thread. requestJSON
 * parses the body on top of that, and the public methods map the JSON into models, for lists
 * through ResultSet. Login stores the returned user id in shared preferences and the PIN flow
 * stores a token in UserAgentInterceptorWithToken. Both then broadcast that content availability
 * changed.
 */
package com.velderex.ConferenceApp.Providers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.velderex.ConferenceApp.App;
import com.velderex.ConferenceApp.ConfigurationDefinition;
import com.velderex.ConferenceApp.Dialogs.PINDialog;
import com.velderex.ConferenceApp.Models.Contact;
import com.velderex.ConferenceApp.Models.Event;
import com.velderex.ConferenceApp.Models.PushNotification;
import com.velderex.ConferenceApp.R;
import com.velderex.ConferenceApp.UserAgentInterceptorWithToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RemoteContentProvider extends Provider implements EventProvider, LoginProvider, PushNotificationProvider, StatisticProvider {
    /**
     * A single shared instance lets callers such as the tests read the stored user id without a
     * provider object.
     */
    public static final Companion Companion = new Companion();
    /**
     * All instances share this client, and its interceptor adds the User-Agent and, when set, the
     * authentication token to every request.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new UserAgentInterceptorWithToken()).build();

    public static final class Companion {
        public int getUserIdFromPreferences(Context context) {
            // Reads user_id from the private preferences file named after the app's package,
            // returning 0 when it is absent. The login dialog and the tests' login helper write
            // the same file and key.
            return context.getSharedPreferences(App.class.getPackage().getName(), Context.MODE_PRIVATE).getInt("user_id", 0);
        }
    }

    /**
     * The context is not kept; each call passes its own.
     */
    public RemoteContentProvider(Context context, String baseURL) {
        super(baseURL);
    }

    /**
     * The result always reaches the callback on the main thread, either as the body text or as an
     * Error.
     */
    static void request(Context context, String url, @Nullable RequestBody body, Callback<String> callback) {
        Request.Builder builder = new Request.Builder().url(url);
        int userId = Companion.getUserIdFromPreferences(context);
        // Only positive ids are sent; the default 0 means nobody is logged in, so no header is
        // added.
        if (userId > 0)
            builder.header("X-User-Id", String.valueOf(userId));
        // A body turns the request into a POST; without one the builder's default GET is used.
        if (body != null)
            builder.post(body);
        // OkHttp calls back on a worker thread, so posting through a main-looper handler lets
        // callers touch views and show toasts directly.
        Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No response at all, for example when the server is unreachable, gives a fixed
                // message in the NETWORK domain.
                handler.post(() -> callback.onResult(null, new Error(Error.Domain.NETWORK, "network", "Er kon geen verbinding worden gemaakt met de server.")));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status is checked so that error responses can be
                // parsed too.
                String text = response.body().string();
                if (response.isSuccessful()) {
                    handler.post(() -> callback.onResult(text, null));
                    return;
                }
                JSONObject json;
                try {
                    // Expects a body like {"error":{"code":...,"message":...}}. Anything else,
                    // including non-JSON text, falls back to an empty object so the defaults below
                    // apply.
                    json = new JSONObject(text).getJSONObject("error");
                } catch (JSONException e) {
                    json = new JSONObject();
                }
                // 401 maps to AUTHENTICATION and any other failing status to NETWORK. Example: a
                // 500 with a plain-text body gives code "" and message "De server gaf een fout
                // (500).".
                Error error = new Error(response.code() == 401 ? Error.Domain.AUTHENTICATION : Error.Domain.NETWORK,
                        json.optString("code"), json.optString("message", "De server gaf een fout (" + response.code() + ")."));
                handler.post(() -> callback.onResult(null, error));
            }
        });
    }

    private void requestJSON(Context context, String path, @Nullable RequestBody body, Callback<JSONObject> callback) {
        // The path is appended straight to baseURL, so it must start with a slash.
        request(context, baseURL + path, body, (text, error) -> {
            JSONObject json = null;
            try {
                // After a failed request text is null, so the request's error passes through with
                // json left null.
                if (text != null)
                    json = new JSONObject(text);
            } catch (JSONException e) {
                // A success body that is not a JSON object replaces the null error. The callback
                // therefore still gets exactly one of json and error.
                error = new Error(Error.Domain.NETWORK, "invalid_response", "Ongeldig antwoord van de server.");
            }
            callback.onResult(json, error);
        });
    }

    @Override
    public void fetchPage(Context context, String url, Callback<String> callback) {
        // Takes a full URL rather than a path and returns the raw body text.
        request(context, url, null, callback);
    }

    @Override
    public void fetchEvents(Context context, Callback<List<Event>> callback) {
        // Only the events array of the response is used; a failed request yields a null list
        // together with the error.
        requestJSON(context, "/api/events.json", null, (json, error) ->
                callback.onResult(json == null ? null : ResultSet.fromJSON(json, baseURL).getEvents(), error));
    }

    public void fetchContacts(Context context, ConfigurationDefinition.ContactDisplayMode.ContactType type, Callback<List<Contact>> callback) {
        // The enum constant's name, lowercased, becomes the type query value.
        requestJSON(context, "/api/contacts.json?type=" + type.name().toLowerCase(), null, (json, error) ->
                callback.onResult(json == null ? null : ResultSet.fromJSON(json, baseURL).getContacts(), error));
    }

    @Override
    public void fetchPushNotification(Context context, int id, Callback<PushNotification> callback) {
        // The model is built from the push_notification member, which optJSONObject turns into
        // null when it is missing.
        requestJSON(context, "/api/push_notifications/" + id + ".json", null, (json, error) ->
                callback.onResult(json == null ? null : new PushNotification(json.optJSONObject("push_notification")), error));
    }

    @Override
    public void registerDevice(Context context, String token) {
        // The result and any error are ignored.
        requestJSON(context, "/api/devices.json", new FormBody.Builder().add("token", token).build(), (json, error) -> {});
    }

    @Override
    public void submitStatistic(Activity activity) {
        // The screen is recorded by the activity's simple class name, such as HomeActivity, which
        // the start test looks for in the server log.
        requestJSON(activity, "/api/statistics.json", new FormBody.Builder().add("screen", activity.getClass().getSimpleName()).build(), (json, error) -> {});
    }

    @Override
    public void showLoginDialog(Activity activity) {
        EditText emailField = new EditText(activity);
        emailField.setHint("E-mailadres");
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        EditText passwordField = new EditText(activity);
        passwordField.setHint("Wachtwoord");
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(emailField);
        layout.addView(passwordField);

        // The dialog closes when a button is pressed, and a failed login is only reported by
        // toast, so the user has to reopen the dialog to try again.
        new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setTitle("Inloggen")
                .setView(layout)
                .setNegativeButton("Annuleren", null)
                .setPositiveButton("Inloggen", (dialog, which) -> {
                    // The email is trimmed but the password is sent exactly as typed.
                    String email = emailField.getText().toString().trim();
                    String password = passwordField.getText().toString();
                    // Either field empty shows a toast and sends nothing.
                    if (email.isEmpty() || password.isEmpty()) {
                        Toast.makeText(activity, "Vul uw e-mailadres en wachtwoord in.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    RequestBody body = new FormBody.Builder().add("email", email).add("password", password).build();
                    requestJSON(activity, "/api/sessions.json", body, (json, error) -> {
                        // requestJSON leaves json null only when it also sets an error, so error
                        // is non-null here.
                        if (json == null) {
                            Toast.makeText(activity, error.getFriendlyMessage(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Stores user_id, or 0 if the response lacks it, and request sends it as
                        // X-User-Id on every later call.
                        activity.getSharedPreferences(App.class.getPackage().getName(), Context.MODE_PRIVATE).edit()
                                .putInt("user_id", json.optInt("user_id")).apply();
                        // The broadcast lets listening screens reload for the newly logged-in
                        // user.
                        UserAgentInterceptorWithToken.notifyContentAvailabilityChanged(activity);
                    });
                })
                .show();
    }

    @Override
    public void showPINDialog(Activity activity, PINDialog.PINContext pinContext) {
        // CREATE posts the new PIN to /api/pin.json; every other context checks the PIN at
        // /api/authenticate.json.
        String path = pinContext == PINDialog.PINContext.CREATE ? "/api/pin.json" : "/api/authenticate.json";
        PINDialog.show(activity, pinContext, pin ->
                requestJSON(activity, path, new FormBody.Builder().add("pin", pin).build(), (json, error) -> {
                    // On success the returned token, empty if absent, is stored for the
                    // interceptor and the change is broadcast. On failure, such as a wrong PIN,
                    // only the server's message is shown.
                    if (json == null)
                        Toast.makeText(activity, error.getFriendlyMessage(), Toast.LENGTH_LONG).show();
                    else
                        UserAgentInterceptorWithToken.setTokenAndNotifyContentAvailabilityChanged(json.optString("token"), activity);
                }));
    }
}
