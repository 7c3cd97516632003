/*
 * Robolectric tests that drive the app's web-backed screens from start to finish: the events list
 * and its detail page, a static HTML page that must be downloaded before it shows, and a PDF
 * handed to an external viewer. Content comes from a server at localhost:3000, and localhost:1 is
 * used where a request has to fail. Each test starts an activity and polls until asynchronous
 * loading is done. It then checks labels, view visibility, files written to app storage, toasts or
 * the intent that was started.
 */
package com.velderex.ConferenceApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.velderex.ConferenceApp.Activities.EventsActivity;
import com.velderex.ConferenceApp.Activities.WebActivity1;
import com.velderex.ConferenceApp.Fragments.BaseFragment;
import com.velderex.ConferenceApp.Fragments.WebViewFragment;
import com.velderex.ConferenceApp.Providers.LocalContentProvider;
import com.velderex.ConferenceApp.Providers.RemoteContentProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class WebContentTest extends AppTest {

    @Test
    public void eventsListShowsEventPageInDetailAndBackReturns() throws Exception {
        EventsActivity activity = openTab(1);
        BaseFragment list = master(activity);
        // This is checked before any wait, so the loading label must already show as the tab
        // opens.
        assertEquals("Inhoud wordt geladen", text(list, R.id.loadingMessageLabel));
        ListView listView = (ListView) list.mainContentView();
        // The test treats the arrival of an adapter as the sign that the events finished loading.
        waitFor(() -> listView.getAdapter() != null);
        assertEquals(3, listView.getAdapter().getCount());
        // Position 1 is the second of the three events, and its text is the title and the date
        // joined by a newline.
        assertEquals("Masterclass teamcoaching\n11 februari 2027", listView.getAdapter().getItem(1));

        // No row view is passed; position 1 and id 1 select the same event as above.
        listView.performItemClick(null, 1, 1);
        // Idling runs the fragment transaction posted by the click, so the detail fragment can be
        // found.
        shadowOf(activity.getMainLooper()).idle();
        BaseFragment detail = (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.detailFrameLayout);
        waitFor(() -> page(detail).contains("Masterclass teamcoaching"));
        // While a detail page is open, the master list is hidden.
        assertEquals(android.view.View.GONE, activity.masterFrameLayout.getVisibility());

        activity.onBackPressed();
        // Back pops the single detail entry, leaving the back stack empty and the list visible
        // again.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(android.view.View.VISIBLE, activity.masterFrameLayout.getVisibility());
    }

    @Test
    public void eventsWithServerDownShowNetworkError() throws Exception {
        // Port 1 on localhost is used here so that the request fails to connect.
        Intent intent = new Intent(app, EventsActivity.class).putExtra("provider", new RemoteContentProvider(app, "http://localhost:1"));
        BaseFragment list = master(start(intent));
        waitFor(() -> text(list, R.id.errorActionButton).equals("Probeer opnieuw"));
        assertEquals("Er kon geen verbinding worden gemaakt met de server.", text(list, R.id.errorMessageLabel));
        tapErrorButton(list);
        // Tapping retry returns the fragment to its loading layout.
        assertEquals(android.view.View.VISIBLE, list.getView().findViewById(R.id.loadingLayout).getVisibility());
    }

    @Test
    public void staticPageDownloadsThenShowsAndRoutesLinks() throws Exception {
        FragmentActivity activity = openTab(2);
        BaseFragment web = master(activity);
        // Before the first download the page reports missing data and offers to fetch it.
        assertEquals("Data niet aanwezig", text(web, R.id.errorMessageLabel));
        assertEquals("Download nu", text(web, R.id.errorActionButton));

        web.getView().findViewById(R.id.errorActionButton).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // Progress text starts at 0 % once the click is processed.
        assertEquals("Gegevens worden opgehaald (0 %)", text(web, R.id.errorMessageLabel));
        waitFor(() -> page(web).contains("Maatwerk"));
        // The download is stored under the external files dir, mirroring the server path.
        assertTrue(new File(app.getExternalFilesDir(null), "api/static_contents/app_maatwerk.html").exists());

        WebView webView = (WebView) web.mainContentView();
        // The WebViewClient is called directly, which tests link routing without real navigation;
        // an unknown cohesie link gives a toast.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "cohesie://onbekend");
        assertEquals("Deze functie is niet beschikbaar in de huidige versie van de app.", ShadowToast.getTextOfLatestToast());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "geen.pdf");
        assertEquals("Ongeldige URL voor PDF bestand", ShadowToast.getTextOfLatestToast());
        // A link to a static page not yet downloaded puts this fragment back into its data-missing
        // state.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://localhost:3000/api/static_contents/app_info.html");
        assertEquals("Data niet aanwezig", text(web, R.id.errorMessageLabel));
    }

    @Test
    public void failedStaticDownloadOffersRetry() throws Exception {
        // The content item points at an unreachable host, so the download started below has to
        // fail.
        Intent intent = new Intent(app, WebActivity1.class).putExtra("contentItem", ConfigurationDefinition.TabDefinition.ContentItem.webContentItem(
                WebViewFragment.Content.showURLContent("http://localhost:1/info.html", new LocalContentProvider("http://localhost:1", app.getCacheDir().getPath()))));
        BaseFragment web = master(start(intent));
        web.getView().findViewById(R.id.errorActionButton).performClick();
        waitFor(() -> text(web, R.id.errorActionButton).equals("Probeer opnieuw"));
        assertEquals("Het ophalen van de gegevens is mislukt.", text(web, R.id.errorMessageLabel));
    }

    @Test
    public void pdfDownloadsAndOpensInViewer() throws Exception {
        // A bare FragmentActivity is enough as the host for loadPDF.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ((App) app).loadPDF(activity, "http://localhost:3000/api/static_contents/cohesie_brochure.pdf");
        // The PDF downloads asynchronously, so the test waits until an activity start is recorded.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("com.velderex.Cohesie.fileprovider", view.getData().getAuthority());
        // A size above 100 bytes shows that actual content was saved, not an empty file.
        assertTrue(new File(app.getExternalCacheDir(), "temp.pdf").length() > 100);
    }
}
