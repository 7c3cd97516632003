/*
 * Lists events from an event provider, one row per event with its title and formatted date, and
 * opens the tapped event's page in a web view in the detail pane. The provider must be set before
 * loadContent runs.
 */
package com.velderex.ConferenceApp.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velderex.ConferenceApp.Models.Event;
import com.velderex.ConferenceApp.Providers.EventProvider;
import com.velderex.ConferenceApp.Providers.Provider;
import com.velderex.ConferenceApp.R;

import java.util.ArrayList;
import java.util.List;

public class EventListFragment extends BaseFragment {
    /**
     * Also cast to Provider for error reporting and page loading, so the object given must
     * implement both types.
     */
    private EventProvider provider;
    private ListView listView;

    public void setProvider(EventProvider provider) {
        this.provider = provider;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout rootView = new FrameLayout(getActivity());
        listView = new ListView(getActivity());
        rootView.addView(listView);
        return rootView;
    }

    @Override
    public View mainContentView() {
        return listView;
    }

    @Override
    public void loadContent() {
        showLoadingMessage();
        provider.fetchEvents(getActivity(), (events, error) -> {
            showError(error, (Provider) provider);
            hideLoadingMessage();
            // Stops when the fetch gave no events or the fragment is no longer attached.
            if (events == null || getActivity() == null)
                return;
            List<String> rows = new ArrayList<>();
            for (Event event : events)
                rows.add(event.getTitle() + "\n" + event.getFormattedDate());
            listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
            listView.setOnItemClickListener((parent, view, position, id) -> {
                WebViewFragment webViewFragment = new WebViewFragment();
                // The handler captures this events list, so row positions map straight to it until
                // the next load sets a new adapter.
                webViewFragment.setContent(WebViewFragment.Content.showURLContent(events.get(position).getURL(), (Provider) provider));
                // Replaces the detail frame's content and adds the change to the back stack, so
                // Back returns to the previous detail; the hosting layout must contain
                // detailFrameLayout.
                getFragmentManager().beginTransaction().replace(R.id.detailFrameLayout, webViewFragment).addToBackStack(null).commit();
            });
        });
    }
}
