/*
 * Describes the app's configurable pieces: typefaces, tile colours, feature switches, statistics
 * and push providers, and above all the ordered list of tabs. Each tab pairs a title with a
 * serializable content item, and createIntent turns it into an activity launch that carries that
 * item as the contentItem extra. Content items are built only through static factories, each
 * filling just the fields its content type uses and leaving the rest null. Contact display modes
 * and settings sources travel inside content items, so the receiving activity can rebuild its
 * screen from the intent alone.
 */
package com.velderex.ConferenceApp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

import com.velderex.ConferenceApp.Activities.ContactsActivity;
import com.velderex.ConferenceApp.Activities.EventsActivity;
import com.velderex.ConferenceApp.Activities.HomeActivity;
import com.velderex.ConferenceApp.Activities.WebActivity1;
import com.velderex.ConferenceApp.Fragments.WebViewFragment;
import com.velderex.ConferenceApp.Providers.EventProvider;
import com.velderex.ConferenceApp.Providers.Provider;
import com.velderex.ConferenceApp.Providers.PushNotificationProvider;
import com.velderex.ConferenceApp.Providers.RemoteContentProvider;
import com.velderex.ConferenceApp.Providers.StatisticProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public interface ConfigurationDefinition {

    String getRegularTypefaceFilename();
    String getMediumTypefaceFilename();
    String getBoldTypefaceFilename();
    Typeface getRegularTypeface(Context context);
    Typeface getMediumTypeface(Context context);
    Typeface getBoldTypeface(Context context);
    Typeface getIconTypeface(Context context);
    Typeface getIconSolidTypeface(Context context);
    /**
     * The home screen feeds this string to Color.parseColor and passes zero-based tile indexes.
     */
    String getContentItemBackgroundColorForIndex(int index, Context context);
    /**
     * Callers index into this list: LaunchActivity opens index 0, drawer menu ids are positions in
     * it, and home tiles start at position 1.
     */
    List<TabDefinition> getTabDefinitions(Context context);
    StatisticProvider getStatisticProvider(Context context);
    boolean getAllowUserRegistration();
    PushNotificationProvider getPushNotificationProvider(Context context);
    boolean getAllowReportNoResultsFound();
    int getConversationMessageAttachmentSizeLimit();

    /**
     * Immutable tab description; the icon and flag constructor arguments are accepted but not
     * stored.
     */
    class TabDefinition {
        private final String title;
        private final ContentItem contentItem;
        private final String subtitle;
        private final Class<?> activityClass;

        /**
         * Each shorter constructor fills the missing arguments with defaults: no subtitle, flag
         * true, no activity class.
         */
        public TabDefinition(String title, String icon, ContentItem contentItem) {
            this(title, icon, contentItem, null);
        }

        public TabDefinition(String title, String icon, ContentItem contentItem, String subtitle) {
            this(title, icon, contentItem, subtitle, true);
        }

        public TabDefinition(String title, String icon, ContentItem contentItem, String subtitle, boolean flag) {
            this(title, icon, contentItem, subtitle, flag, null);
        }

        /**
         * A null activityClass lets createIntent pick the activity from the content type.
         */
        public TabDefinition(String title, String icon, ContentItem contentItem, String subtitle, boolean flag, Class<?> activityClass) {
            this.title = title;
            this.contentItem = contentItem;
            this.subtitle = subtitle;
            this.activityClass = activityClass;
        }

        public String getTitle() { return title; }

        public String getSubtitle() { return subtitle; }

        public ContentItem getContentItem() { return contentItem; }

        /**
         * An explicit activity class wins; otherwise HOME, EVENTS and CONTACTS map to their own
         * activities and every other type, such as WEB, PROGRAMS or SETTINGS, opens WebActivity1.
         */
        public Intent createIntent(Context context) {
            Class<?> cls = activityClass;
            if (cls == null) {
                switch (contentItem.getContentType()) {
                    case HOME: cls = HomeActivity.class; break;
                    case EVENTS: cls = EventsActivity.class; break;
                    case CONTACTS: cls = ContactsActivity.class; break;
                    default: cls = WebActivity1.class; break;
                }
            }
            Intent intent = new Intent(context, cls);
            // The item is serialized into the intent, so it and everything it holds, including
            // providers, web content, modes and sources, must be serializable.
            intent.putExtra("contentItem", contentItem);
            // Event tabs also get their provider as a separate provider extra.
            if (contentItem.getContentType() == ContentItem.ContentType.EVENTS)
                intent.putExtra("provider", contentItem.getProvider());
            return intent;
        }

        /**
         * A content type plus the one payload it needs; the private constructor forces use of the
         * factories below.
         */
        public static class ContentItem implements Serializable {
            public enum ContentType {HOME, EVENTS, WEB, PROGRAMS, CONTACTS, SETTINGS, CONVERSATIONS}

            private final ContentType contentType;
            private final Provider provider;
            private final WebViewFragment.Content webContent;
            private final ArrayList<ContactDisplayMode> contactDisplayModes;
            private final ArrayList<SettingsSource> settingsSources;

            private ContentItem(ContentType contentType, Provider provider, WebViewFragment.Content webContent,
                                ArrayList<ContactDisplayMode> contactDisplayModes, ArrayList<SettingsSource> settingsSources) {
                this.contentType = contentType;
                this.provider = provider;
                this.webContent = webContent;
                this.contactDisplayModes = contactDisplayModes;
                this.settingsSources = settingsSources;
            }

            public static ContentItem homeContentItem() { return new ContentItem(ContentType.HOME, null, null, null, null); }

            /**
             * The event provider is stored as the common Provider type, so the object passed must
             * also be a Provider or the cast throws.
             */
            public static ContentItem eventsContentItem(EventProvider provider) { return new ContentItem(ContentType.EVENTS, (Provider) provider, null, null, null); }

            public static ContentItem webContentItem(WebViewFragment.Content content) { return new ContentItem(ContentType.WEB, null, content, null, null); }

            public static ContentItem programsContentItem(Provider provider) { return new ContentItem(ContentType.PROGRAMS, provider, null, null, null); }

            /**
             * The contacts screen loads mode 0 first, so an empty list throws when that screen
             * loads.
             */
            public static ContentItem contactsContentItem(ArrayList<ContactDisplayMode> modes) { return new ContentItem(ContentType.CONTACTS, null, null, modes, null); }

            /**
             * WebActivity1 reads only the first source's provider.
             */
            public static ContentItem settingsContentItem(ArrayList<SettingsSource> sources) { return new ContentItem(ContentType.SETTINGS, null, null, null, sources); }

            public ContentType getContentType() { return contentType; }

            public Provider getProvider() { return provider; }

            public WebViewFragment.Content getWebContent() { return webContent; }

            public ArrayList<ContactDisplayMode> getContactDisplayModes() { return contactDisplayModes; }

            public ArrayList<SettingsSource> getSettingsSources() { return settingsSources; }
        }
    }

    /**
     * One way to list contacts: a radio-button title, which kind of record to fetch, and the
     * remote provider to fetch it from; the order argument is accepted but not stored.
     */
    class ContactDisplayMode implements Serializable {
        public enum ContactType {CONTACTS, ORGANIZATIONS}
        public enum Order {CATEGORIZED}

        private final String title;
        private final ContactType contactType;
        private final RemoteContentProvider provider;

        public ContactDisplayMode(String title, ContactType contactType, Order order, RemoteContentProvider provider) {
            this.title = title;
            this.contactType = contactType;
            this.provider = provider;
        }

        public String getTitle() { return title; }

        public ContactType getContactType() { return contactType; }

        public RemoteContentProvider getProvider() { return provider; }
    }

    /**
     * Only the provider is kept; the title argument is dropped.
     */
    class SettingsSource implements Serializable {
        private final Provider provider;

        public SettingsSource(String title, Provider provider) {
            this.provider = provider;
        }

        public Provider getProvider() { return provider; }
    }
}
