/*
 * Base class for the Robolectric tests. It starts a stub API server as a separate Java process
 * before each test class and stops it afterwards. Its helpers start activities, pick master
 * fragments, read their text or web page, and fill in and confirm dialogs. Tests confirm which
 * requests arrived by searching the server log, and use waitFor so that OkHttp responses posted to
 * the main looper get delivered.
 */
package com.velderex.ConferenceApp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velderex.ConferenceApp.Fragments.BaseFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Runs stubs/ApiServer.java on port 3000 for each test class, and opens the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The server's combined output goes here for logged() to search; redirectOutput overwrites the
     * file each time a test class starts.
     */
    static final File LOG = new File("target/api-server.log");
    private static Process server;
    /**
     * Holds the controller of the most recently started activity, so tests can drive its
     * lifecycle, as in last.pause().stop().
     */
    static ActivityController<?> last;
    final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs the stub through single-file source launch, using the same Java installation as the
        // tests, with port 3000 as its argument.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ApiServer.java", "3000")
                .redirectErrorStream(true).redirectOutput(LOG).start();
        // Polls up to 200 times at 50 ms intervals, about 10 seconds, until the port accepts a
        // connection. If it never does, the method returns anyway.
        for (int i = 0; i < 200; i++) {
            try (Socket socket = new Socket("localhost", 3000)) {
                return;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.destroy();
        server.waitFor();
    }

    /**
     * Rereads the whole log on every call; any read failure counts as not logged yet.
     */
    static boolean logged(String line) {
        try {
            return new String(Files.readAllBytes(LOG.toPath())).contains(line);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs up to 200 rounds of a 25 ms sleep followed by draining the main looper, about 5
     * seconds, so that posted network callbacks run. The final assert fails the test if the
     * condition still does not hold.
     */
    static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    static <T extends FragmentActivity> T start(Intent intent) throws Exception {
        // Builds the activity class named in the intent's component and takes it through setup()
        // to the resumed, visible state.
        last = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        return (T) last.get();
    }

    <T extends FragmentActivity> T openTab(int index) throws Exception {
        // Tabs come from the configuration's tab list, by position.
        return start(Configuration.getInstance().getTabDefinitions(app).get(index).createIntent(app));
    }

    static BaseFragment master(FragmentActivity activity) {
        // Expects the activity to have added its first master fragment under the tag
        // initial_master.
        return (BaseFragment) activity.getSupportFragmentManager().findFragmentByTag("initial_master");
    }

    static String text(BaseFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    static String page(BaseFragment fragment) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) fragment.mainContentView()).getLastLoadDataWithBaseURL();
        // Returns an empty string while the WebView has loaded no HTML data, so waitFor checks on
        // the page can run before it arrives.
        return data == null ? "" : data.data;
    }

    static void answer(String... fields) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ViewGroup form = (ViewGroup) dialog.findViewById(android.R.id.custom);
        // Fills the EditTexts in order. The dialog's custom view may wrap them in one more layout,
        // as the login dialog's LinearLayout does.
        for (int i = 0; i < fields.length; i++)
            ((EditText) (form.getChildAt(0) instanceof ViewGroup ? ((ViewGroup) form.getChildAt(0)).getChildAt(i) : form.getChildAt(i))).setText(fields[i]);
        // Presses the positive button, then runs pending main-thread work so that what the click
        // posted has run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapErrorButton(BaseFragment fragment) {
        fragment.getView().findViewById(R.id.errorActionButton).performClick();
    }

    void login(int userId) {
        // Writes the same preference the login dialog writes, skipping the server sign-in.
        app.getSharedPreferences(App.class.getPackage().getName(), Context.MODE_PRIVATE).edit().putInt("user_id", userId).apply();
    }
}
