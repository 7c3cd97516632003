/*
 * Shows a single web page, named by the intent's url extra and fetched relative to the API base
 * URL, and closes itself when the page navigates to a link whose host is close.
 */
package com.velderex.ConferenceApp.Activities;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.velderex.ConferenceApp.App;
import com.velderex.ConferenceApp.Fragments.WebViewFragment;
import com.velderex.ConferenceApp.Providers.RemoteContentProvider;
import com.velderex.ConferenceApp.R;

public class ModalActivity extends MasterDetailActivity {

    @Override
    public Fragment createInitialMasterFragment() {
        String baseURL = getResources().getString(R.string.api_base_url);
        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.setContent(WebViewFragment.Content.showURLContent(getIntent().getStringExtra("url"), new RemoteContentProvider(this, baseURL)));
        return webViewFragment;
    }

    @Override
    public void handleURL(String urlString) {
        Uri uri = Uri.parse(urlString);
        // Any other host goes through the normal URL handling; a link with host close and
        // message=Saved stores Saved, then finishes.
        if (!"close".equalsIgnoreCase(uri.getHost())) {
            super.handleURL(urlString);
            return;
        }
        String message = uri.getQueryParameter("message");
        if (message != null)
            getSharedPreferences(App.class.getPackage().getName(), Context.MODE_PRIVATE).edit().putString("afterCloseMessage", message).apply();
        finish();
    }
}
