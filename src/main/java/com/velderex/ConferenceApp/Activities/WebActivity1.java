/*
 * Builds a web view master pane from the tab's content item: web tabs show their stored content,
 * while programs and settings tabs build a page URL from a provider's base URL.
 */
package com.velderex.ConferenceApp.Activities;

import androidx.fragment.app.Fragment;

import com.velderex.ConferenceApp.ConfigurationDefinition;
import com.velderex.ConferenceApp.Fragments.WebViewFragment;
import com.velderex.ConferenceApp.Providers.Provider;

public class WebActivity1 extends MasterDetailActivity {

    @Override
    public Fragment createInitialMasterFragment() {
        ConfigurationDefinition.TabDefinition.ContentItem contentItem = (ConfigurationDefinition.TabDefinition.ContentItem)getIntent().getSerializableExtra("contentItem");
        WebViewFragment.Content content = contentItem.getWebContent();
        Provider provider = contentItem.getProvider();
        // Other content types keep the item's own web content, which only WEB items fill in.
        switch (contentItem.getContentType()) {
            case PROGRAMS:
                // A provider with base URL B gives B/api/programs.html.
                content = WebViewFragment.Content.showURLContent(provider.getBaseURL() + "/api/programs.html", provider);
                break;
            case SETTINGS:
                // Settings items have no provider of their own, so the first settings source's
                // provider is used; an empty source list throws here.
                provider = contentItem.getSettingsSources().get(0).getProvider();
                content = WebViewFragment.Content.showURLContent(provider.getBaseURL() + "/api/account.html", provider);
                break;
        }
        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.setContent(content);
        return webViewFragment;
    }

}
