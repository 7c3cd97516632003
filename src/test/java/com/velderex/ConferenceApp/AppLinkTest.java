/*
 * Robolectric tests for in-app links. Each test launches an activity with a link or calls
 * handleURL directly, then checks the intent started next, the dialog or toast shown, or what the
 * stub server logged. They cover the custom-scheme commands, an http confirmation link rewritten
 * to the configured server, closing a modal with a message, and the QR attendance flow through PIN
 * creation and scanning.
 */
package com.velderex.ConferenceApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.velderex.ConferenceApp.Activities.BaseActivity;
import com.velderex.ConferenceApp.Activities.LaunchActivity;
import com.velderex.ConferenceApp.Activities.ModalActivity;
import com.velderex.ConferenceApp.Activities.WebActivity1;
import com.velderex.ConferenceApp.Fragments.BaseFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AppLinkTest extends AppTest {

    BaseActivity launch(String url) throws Exception {
        // Opens the link through LaunchActivity as a VIEW intent, the way the system delivers an
        // app link.
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(url), app, LaunchActivity.class));
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void appLinksRunTheirCommands() throws Exception {
        BaseActivity activity = launch("cohesie://programs");
        assertEquals(WebActivity1.class.getName(), next(activity).getComponent().getClassName());
        // While logged out, a modal path shows the login dialog instead of opening.
        activity.handleURL("cohesie://modal/gebruiker/profiel");
        assertEquals("Inloggen", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // With a stored user id the same link opens a modal whose URL is the path appended to the
        // server address.
        login(1);
        activity.handleURL("cohesie://modal/gebruiker/profiel");
        assertEquals("http://localhost:3000/gebruiker/profiel", next(activity).getStringExtra("url"));
        // A modal link without a path opens the server root.
        activity.handleURL("cohesie://modal");
        assertEquals("http://localhost:3000/", next(activity).getStringExtra("url"));
        activity.handleURL("cohesie://register_attendance");
        assertEquals("http://localhost:3000/api/programs/register_attendance.html?token=", next(activity).getStringExtra("url"));
        activity.handleURL("cohesie://onbekend");
        // Unknown commands give a toast rather than an error.
        assertEquals("Deze functie is niet beschikbaar in de huidige versie van de app.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmationLinkOpensModalOnTheServer() throws Exception {
        Intent modal = next(launch("http://0.0.0.0:3000/gebruiker/bevestiging?email=bram@voorbeeld.nl"));
        assertEquals("http://localhost:3000/gebruiker/bevestiging?email=bram@voorbeeld.nl", modal.getStringExtra("url"));
        start(modal);
        waitFor(() -> logged("confirmed bram@voorbeeld.nl"));
    }

    @Test
    public void modalCloseLinkLeavesItsMessageForTheScreenBelow() throws Exception {
        ModalActivity modal = start(new Intent(app, ModalActivity.class).putExtra("url", "http://localhost:3000/gebruiker/profiel"));
        // The message query is URL-decoded (%20 becomes a space) and appears in an alert on the
        // next screen opened, here tab 0.
        modal.handleURL("cohesie://close?message=Profiel%20opgeslagen");
        assertTrue(modal.isFinishing());
        openTab(0);
        assertEquals("Profiel opgeslagen", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void scannedAttendanceCodeIsRegistered() throws Exception {
        // This user has no PIN yet, so the programs tab offers to create one, and entering it
        // unlocks the page listing the training as not yet registered.
        login(1);
        BaseActivity programs = openTab(3);
        waitFor(() -> text(master(programs), R.id.errorActionButton).equals("Maak PIN aan"));
        tapErrorButton(master(programs));
        answer("2468");
        waitFor(() -> page(master(programs)).contains("Basistraining gespreksvoering: nog niet geregistreerd"));

        // Three scans: a link from another site, an unknown attendance code and the matching code.
        String[] scanned = {"https://elders.example/QR-BT-2027", "cohesie://register_attendance/QR-FOUT", "cohesie://register_attendance/QR-BT-2027"};
        Intent[] opened = new Intent[3];
        for (int i = 0; i < 3; i++) {
            // Each round starts the scanner for a result, returns the scanned text and collects
            // the activity opened next.
            programs.handleURL("cohesie://scan_qr_code");
            Intent scan = shadowOf(programs).getNextStartedActivityForResult().intent;
            shadowOf(programs).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", scanned[i]));
            opened[i] = next(programs);
        }
        // A link from another site opens the scanner again rather than a page.
        assertEquals(CaptureActivity.class.getName(), opened[0].getComponent().getClassName());
        // An unknown code opens a page that shows the server's error message.
        BaseFragment wrongPage = master(start(opened[1]));
        waitFor(() -> text(wrongPage, R.id.errorMessageLabel).equals("Deze QR-code hoort bij geen van uw scholingen."));
        start(opened[2]);
        // The matching code makes the server log the attendance for the logged-in user and
        // training.
        waitFor(() -> logged("attendance anna@voorbeeld.nl Basistraining gespreksvoering"));
    }
}
