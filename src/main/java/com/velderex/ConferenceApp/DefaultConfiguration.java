/*
 * Fallback configuration supplying typefaces, a content item color and feature switches. Typefaces
 * load lazily and are cached in static fields, so the first one loaded is reused by every instance
 * and every later context. Medium and bold filenames default to the regular filename. With no
 * regular filename, the system default and default bold typefaces are used, while the icon
 * typefaces always load fixed asset files. Tabs and providers return null and the feature flags
 * return false.
 */
package com.velderex.ConferenceApp;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velderex.ConferenceApp.Providers.PushNotificationProvider;
import com.velderex.ConferenceApp.Providers.StatisticProvider;

import java.util.List;

public class DefaultConfiguration implements ConfigurationDefinition {

    static Typeface regularTypeface;
    static Typeface mediumTypeface;
    static Typeface boldTypeface;
    static Typeface iconTypeface;
    static Typeface iconSolidTypeface;

    @Override
    @Nullable
    public String getRegularTypefaceFilename() {
        return null;
    }

    @Override
    @Nullable
    public String getMediumTypefaceFilename() {
        // A subclass that overrides only the regular filename gets the same file for medium and
        // bold.
        return getRegularTypefaceFilename();
    }

    @Override
    @Nullable
    public String getBoldTypefaceFilename() {
        return getRegularTypefaceFilename();
    }

    @Override
    @Nullable
    public Typeface getRegularTypeface(Context context) {
        if (regularTypeface == null) {
            // The value is cached on the first call, so changing the filename later has no effect.
            // createFromAsset throws if the named asset cannot be loaded.
            regularTypeface = getRegularTypefaceFilename() != null ? Typeface.createFromAsset(context.getAssets(), getRegularTypefaceFilename()) : Typeface.DEFAULT;
        }
        return regularTypeface;
    }

    @Override
    @Nullable
    public Typeface getMediumTypeface(Context context) {
        if (mediumTypeface == null) {
            mediumTypeface = getMediumTypefaceFilename() != null ? Typeface.createFromAsset(context.getAssets(), getMediumTypefaceFilename()) : Typeface.DEFAULT_BOLD;
        }
        return mediumTypeface;
    }

    @Override
    @Nullable
    public Typeface getBoldTypeface(Context context) {
        if (boldTypeface == null) {
            boldTypeface = getBoldTypefaceFilename() != null ? Typeface.createFromAsset(context.getAssets(), getBoldTypefaceFilename()) : Typeface.DEFAULT_BOLD;
        }
        return boldTypeface;
    }

    @Override
    @Nullable
    public Typeface getIconTypeface(Context context) {
        if (iconTypeface == null) {
            // This asset file must be bundled; no fallback typeface is used here.
            iconTypeface = Typeface.createFromAsset(context.getAssets(), "Font Awesome 5 Pro-Regular-400.otf");
        }
        return iconTypeface;
    }

    @Override
    @Nullable
    public Typeface getIconSolidTypeface(Context context) {
        if (iconSolidTypeface == null) {
            iconSolidTypeface = Typeface.createFromAsset(context.getAssets(), "Font Awesome 5 Pro-Solid-900.otf");
        }
        return iconSolidTypeface;
    }

    @Override
    public String getContentItemBackgroundColorForIndex(int index, Context context) {
        // The index is ignored, so every item gets the same color. Example: opaque 0xFF336699
        // gives "ff336699", and substring(2) drops the alpha to give "#336699".
        return "#" + Integer.toHexString(context.getResources().getColor(R.color.homeItemColor)).substring(2);
    }

    @Override
    @NonNull
    public List<ConfigurationDefinition.TabDefinition> getTabDefinitions(Context context) { return null; }

    @Override
    @Nullable
    public StatisticProvider getStatisticProvider(Context context) { return null; }

    @Override
    public boolean getAllowUserRegistration() { return false; }

    @Override
    @Nullable
    public PushNotificationProvider getPushNotificationProvider(Context context) { return null; }

    @Override
    public boolean getAllowReportNoResultsFound() { return false; }

    /**
     * This evaluates to 10240.
     */
    @Override
    public int getConversationMessageAttachmentSizeLimit() { return 1024 * 10; }

}
