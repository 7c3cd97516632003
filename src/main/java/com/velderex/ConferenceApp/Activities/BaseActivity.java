/*
 * Base activity that turns incoming links and scanned QR codes into in-app actions, and shows a
 * one-time message stored in shared preferences when it resumes. onCreate inspects the launching
 * intent: links using the app's own scheme go to handleURL, and confirmation web links open in
 * ModalActivity. handleURL dispatches on the first path segment after the scheme. Its
 * "scan_qr_code" command starts a scanner whose result returns through onActivityResult, which
 * passes a scanned app-scheme URL back into handleURL.
 */
package com.velderex.ConferenceApp.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.velderex.ConferenceApp.App;
import com.velderex.ConferenceApp.Configuration;
import com.velderex.ConferenceApp.ConfigurationDefinition;
import com.velderex.ConferenceApp.Providers.RemoteContentProvider;
import com.velderex.ConferenceApp.R;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        // Both an action and a data URI are needed, so a plain launch without a link skips all
        // link handling.
        if (action != null && data != null) {
            // The scheme is null for relative URIs, so it is checked before being compared with
            // the configured scheme string.
            if (data.getScheme() != null && data.getScheme().equals(getResources().getString(R.string.url_scheme))) {
                handleURL(data.toString());
            }
            else if (data.toString().contains("/gebruiker/bevestiging")) {
                Intent i = new Intent(this, ModalActivity.class);
                // The literal host prefix in the link is swapped for the configured API base URL
                // so the page loads from that server; without that prefix the URL passes through
                // unchanged.
                i.putExtra("url", data.toString().replace("http://0.0.0.0:3000", getResources().getString(R.string.api_base_url)));
                startActivity(i);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The preferences file is named after the App class's package, so any activity reading
        // that name sees the same message.
        SharedPreferences sharedPreferences = getSharedPreferences(App.class.getPackage().getName(), Context.MODE_PRIVATE);
        // The key is removed right after the dialog is shown, so the message appears once, on
        // whichever activity resumes first.
        if (sharedPreferences.contains("afterCloseMessage")) {
            String message = sharedPreferences.getString("afterCloseMessage", null);
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            alertBuilder.setMessage(message).setPositiveButton("Ok", null);
            alertBuilder.create().show();

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove("afterCloseMessage");
            editor.apply();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // parseActivityResult returns null for request codes that are not the scanner's, which
        // lets other results fall through to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            String contents = result.getContents();
            // Only contents starting with the scheme plus "://" are treated as commands; other
            // codes and a cancelled scan with null contents go to super.
            if (contents != null && contents.startsWith(getResources().getString(R.string.url_scheme) + "://")) {
                finishActivity(requestCode);
                handleURL(contents);
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Example: "<scheme>://modal/a/b" becomes ["modal", "a/b"], because the limit of 2 keeps later
     * slashes in the path. A bare "<scheme>://programs" gives an empty path. Commands match
     * case-insensitively.
     */
    public void handleURL(String urlString) {
        // First part is the command, second part (if any) the rest of the path
        String[] urlParts = urlString.replace(getResources().getString(R.string.url_scheme) + "://", "").split("/", 2);
        String path = urlParts.length > 1 ? urlParts[1] : "";
        if (urlParts[0].equalsIgnoreCase("modal")) {
            // A stored user id of zero or less counts as not logged in, so the login dialog is
            // shown instead of the page.
            if (RemoteContentProvider.Companion.getUserIdFromPreferences(this) <= 0) {
                RemoteContentProvider remoteContentProvider = new RemoteContentProvider(this, getResources().getString(R.string.api_base_url));
                remoteContentProvider.showLoginDialog(this);
            }
            else {
                String webUrl = getResources().getString(R.string.api_base_url) + "/" + path;
                Intent i = new Intent(this, ModalActivity.class);
                i.putExtra("url", webUrl);
                startActivity(i);
            }
        }
        else if (urlParts[0].equalsIgnoreCase("programs")) {
            // For each tab whose content type is PROGRAMS, its activity is started and this one
            // finished; with no such tab nothing happens.
            for (ConfigurationDefinition.TabDefinition tabDefinition : Configuration.getInstance().getTabDefinitions(this)) {
                if (tabDefinition.getContentItem().getContentType() == ConfigurationDefinition.TabDefinition.ContentItem.ContentType.PROGRAMS) {
                    startActivity(tabDefinition.createIntent(this));
                    finish();
                }
            }
        }
        else if (urlParts[0].equalsIgnoreCase("scan_qr_code")) {
            // The scan is limited to QR codes, allows rotation and is silent; its result arrives
            // in onActivityResult.
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
            integrator.setOrientationLocked(false);
            integrator.setBeepEnabled(false);
            integrator.initiateScan();
        }
        else if (urlParts[0].equalsIgnoreCase("register_attendance")) {
            // The rest of the path is appended as the token query value without encoding.
            String webUrl = getResources().getString(R.string.api_base_url) + "/api/programs/register_attendance.html?token=" + path;
            Intent i = new Intent(this, ModalActivity.class);
            i.putExtra("url", webUrl);
            startActivity(i);
        }
        else {
            // Unknown commands, including an empty one, only show a long toast.
            Toast.makeText(this, "Deze functie is niet beschikbaar in de huidige versie van de app.", Toast.LENGTH_LONG).show();
        }
    }

}
