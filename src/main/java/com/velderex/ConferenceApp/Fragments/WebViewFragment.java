/*
 * Shows a page fetched through a provider in a web view and keeps every link tap inside the app by
 * routing it through openURL. Content pairs the URL with the provider that serves it and must be
 * set before loadContent runs. Links in the app's own URL scheme go to the hosting activity, PDF
 * links to the application's PDF loader, and anything else becomes new content fetched through the
 * same provider.
 */
package com.velderex.ConferenceApp.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.velderex.ConferenceApp.Activities.BaseActivity;
import com.velderex.ConferenceApp.App;
import com.velderex.ConferenceApp.Providers.Provider;
import com.velderex.ConferenceApp.R;

import java.io.Serializable;

public class WebViewFragment extends BaseFragment {

    public static class Content implements Serializable {
        private final String url;
        private final Provider provider;

        private Content(String url, Provider provider) {
            this.url = url;
            this.provider = provider;
        }

        public static Content showURLContent(String url, Provider provider) {
            return new Content(url, provider);
        }
    }

    private Content content;
    private WebView webView;

    public void setContent(Content content) {
        this.content = content;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout rootView = new FrameLayout(getActivity());
        webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                openURL(url);
                // Returning true stops the web view from navigating by itself; openURL decides
                // what happens instead.
                return true;
            }
        });
        rootView.addView(webView);
        return rootView;
    }

    @Override
    public View mainContentView() {
        return webView;
    }

    @Override
    public void loadContent() {
        // Holding the current content lets the callback report and load against the page it
        // requested, even if openURL replaces content meanwhile.
        Content shown = content;
        showLoadingMessage();
        shown.provider.fetchPage(getActivity(), shown.url, (html, error) -> {
            showError(error, shown.provider);
            hideLoadingMessage();
            if (html != null)
                webView.loadDataWithBaseURL(shown.url, html, "text/html", "utf-8", null);
        });
    }

    void openURL(String url) {
        // The own-scheme check comes first, so a scheme link ending in .pdf still goes to the
        // activity; the hosting activity must be a BaseActivity.
        if (url.startsWith(getString(R.string.url_scheme) + "://")) {
            ((BaseActivity) getActivity()).handleURL(url);
        } else if (url.toLowerCase().endsWith(".pdf")) {
            ((App) getActivity().getApplication()).loadPDF(getActivity(), url);
        } else {
            // Keeps the current provider, so followed links are fetched from the same source.
            content = Content.showURLContent(url, content.provider);
            loadContent();
        }
    }
}
