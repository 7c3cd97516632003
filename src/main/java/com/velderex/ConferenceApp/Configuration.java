/*
 * Supplies the app-wide settings through one shared instance: which providers handle push
 * notifications and statistics, the fixed list of tabs with their content items, the cycling
 * colors for home items, and the font file names. Every provider is built from the api_base_url
 * string resource, and new provider objects are created on each call rather than cached. Callers
 * such as presentConversation ask getTabDefinitions for the list and scan it by content type, so
 * the tab list is rebuilt each time it is read.
 */
package com.velderex.ConferenceApp;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velderex.ConferenceApp.Activities.WebActivity1;
import com.velderex.ConferenceApp.Activities.WebActivity2;
import com.velderex.ConferenceApp.Activities.WebActivity3;
import com.velderex.ConferenceApp.Fragments.WebViewFragment;
import com.velderex.ConferenceApp.Providers.LocalContentProvider;
import com.velderex.ConferenceApp.Providers.PushNotificationProvider;
import com.velderex.ConferenceApp.Providers.RemoteContentProvider;
import com.velderex.ConferenceApp.Providers.StatisticProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Configuration extends DefaultConfiguration {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking or null check and
     * always returns this same object.
     */
    private static Configuration instance = new Configuration();

    public static @NonNull
    Configuration getInstance() {
        return instance;
    }

    @Nullable
    @Override
    public PushNotificationProvider getPushNotificationProvider(Context context) {
        // Each call returns a fresh RemoteContentProvider pointed at the api_base_url resource;
        // the same provider class also serves as the statistic provider below.
        return new RemoteContentProvider(context, context.getResources().getString(R.string.api_base_url));
    }

    @Nullable
    @Override
    public StatisticProvider getStatisticProvider(Context context) {
        // A separate RemoteContentProvider object from the one returned for push notifications,
        // built the same way.
        return new RemoteContentProvider(context, context.getResources().getString(R.string.api_base_url));
    }

    /**
     * Arrays.asList returns a fixed-size list, so a caller can read or reorder entries but cannot
     * add or remove tabs from the returned value.
     */
    @NonNull
    @Override
    public List<ConfigurationDefinition.TabDefinition> getTabDefinitions(Context context) {
        /* define where our ContentProviders will get all data from */
        String localStaticContentProviderPath = context.getExternalFilesDir(null).getAbsolutePath();
        // The local provider is given both the remote base URL and the app-specific external files
        // directory, which the two web tabs use when loading their static pages.
        LocalContentProvider localContentProvider = new LocalContentProvider(context.getResources().getString(R.string.api_base_url), localStaticContentProviderPath);
        // This one remote provider instance is shared by the events, programs, contacts display
        // modes and settings source in this list, so they all talk to the same base URL.
        RemoteContentProvider remoteContentProvider = new RemoteContentProvider(context, context.getResources().getString(R.string.api_base_url));

        /* Make sure that only one TabDefinition is inserted with the content type CONVERSATIONS,
         * as this TabDefinition will receive incoming notifications */
        return Arrays.asList(
                /* First Tab; Home */
                new ConfigurationDefinition.TabDefinition(
                        "Home",
                        "Home",
                        ConfigurationDefinition.TabDefinition.ContentItem.homeContentItem()
                ),
                new ConfigurationDefinition.TabDefinition(
                        "Scholing",
                        "Shop",
                        ConfigurationDefinition.TabDefinition.ContentItem.eventsContentItem(remoteContentProvider),
                        "Bekijk de scholingsagenda"
                ),
                new ConfigurationDefinition.TabDefinition(
                        "Maatwerk",
                        "Tools",
                        ConfigurationDefinition.TabDefinition.ContentItem.webContentItem(WebViewFragment.Content.showURLContent(context.getResources().getString(R.string.api_base_url) + "/api/static_contents/app_maatwerk.html", localContentProvider)),
                        "Incompany trainingen en meer"
                        , false, WebActivity1.class
                ),
                new ConfigurationDefinition.TabDefinition(
                        "Mijn scholing",
                        "Schedule",
                        ConfigurationDefinition.TabDefinition.ContentItem.programsContentItem(remoteContentProvider),
                        "Inzicht in jouw scholingen"
                ),
                new ConfigurationDefinition.TabDefinition(
                        "Wie is wie",
                        "Contacts",
                        ConfigurationDefinition.TabDefinition.ContentItem.contactsContentItem(new ArrayList<ConfigurationDefinition.ContactDisplayMode>(Arrays.asList(
                                new ConfigurationDefinition.ContactDisplayMode(
                                        "Personen",
                                        ConfigurationDefinition.ContactDisplayMode.ContactType.CONTACTS,
                                        ConfigurationDefinition.ContactDisplayMode.Order.CATEGORIZED,
                                        remoteContentProvider
                                ),
                                new ConfigurationDefinition.ContactDisplayMode(
                                        "Organisaties",
                                        ConfigurationDefinition.ContactDisplayMode.ContactType.ORGANIZATIONS,
                                        ConfigurationDefinition.ContactDisplayMode.Order.CATEGORIZED,
                                        remoteContentProvider
                                )
                        ))),
                        "Zoek je collega"
                ),
                new ConfigurationDefinition.TabDefinition(
                        "Contact en info",
                        "Contact",
                        ConfigurationDefinition.TabDefinition.ContentItem.webContentItem(WebViewFragment.Content.showURLContent(context.getResources().getString(R.string.api_base_url) + "/api/static_contents/app_info.html", localContentProvider)),
                        "Meer informatie en contact",
                        false
                        , WebActivity2.class
                ),
                new ConfigurationDefinition.TabDefinition(
                        "Mijn account",
                        "Settings",
                        ConfigurationDefinition.TabDefinition.ContentItem.settingsContentItem(new ArrayList<ConfigurationDefinition.SettingsSource>(Arrays.asList(
                                new ConfigurationDefinition.SettingsSource("Cohesie",  remoteContentProvider)
                        ))),
                        "Inlog en beheer opties",
                        false
                        , WebActivity3.class
                )
        );
    }

    @Override
    public String getContentItemBackgroundColorForIndex(int index, Context context) {
        int colorResId;
        // Cycles through six colors by position, for example index 7 gives 7 % 6 = 1 and so
        // homeItemColor2, and index 12 gives 0 and homeItemColor1.
        switch (index % 6) {
            case 0:
                colorResId = R.color.homeItemColor1;
                break;
            case 1:
                colorResId = R.color.homeItemColor2;
                break;
            case 2:
                colorResId = R.color.homeItemColor3;
                break;
            case 3:
                colorResId = R.color.homeItemColor4;
                break;
            case 4:
                colorResId = R.color.homeItemColor5;
                break;
            case 5:
            // The default branch also catches any remainder outside 0 to 5, such as the negative
            // remainder Java produces for a negative index (for example -1 % 6 is -1), which falls
            // through to homeItemColor6.
            default:
                colorResId = R.color.homeItemColor6;
                break;
        }

        // getColor returns the color as an ARGB int; for a fully opaque color such as 0xFF1A2B3C,
        // toHexString gives "ff1a2b3c" and dropping the first two characters removes the alpha,
        // giving "#1a2b3c".
        String hexColorValue = Integer.toHexString(context.getResources().getColor(colorResId));
        return "#" + hexColorValue.substring(2);
    }

    /**
     * The names of the typefaces to use throughout the app.
     */
    @Nullable
    @Override
    public String getBoldTypefaceFilename() {
        // Each of these getters returns a fixed file name with no directory part.
        return "OpenSans-Bold.ttf";
    }

    @Nullable
    @Override
    public String getMediumTypefaceFilename() {
        return "OpenSans-SemiBold.ttf";
    }

    @Nullable
    @Override
    public String getRegularTypefaceFilename() {
        return "OpenSans-Regular.ttf";
    }
}
