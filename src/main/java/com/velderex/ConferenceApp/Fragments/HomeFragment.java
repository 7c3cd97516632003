/*
 * Builds the home screen as a vertical scroll of coloured tiles, one for every configured tab
 * except the first, each showing the tab's title and subtitle and launching that tab's activity
 * when tapped. The label helper is also used by the contacts list, which restyles its output.
 */
package com.velderex.ConferenceApp.Fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velderex.ConferenceApp.Configuration;
import com.velderex.ConferenceApp.ConfigurationDefinition;

import java.util.List;

public class HomeFragment extends BaseFragment {
    private LinearLayout tilesLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout rootView = new FrameLayout(getActivity());
        ScrollView scrollView = new ScrollView(getActivity());
        tilesLayout = new LinearLayout(getActivity());
        tilesLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(tilesLayout);
        rootView.addView(scrollView);
        return rootView;
    }

    @Override
    public View mainContentView() {
        return tilesLayout;
    }

    @Override
    public void loadContent() {
        Configuration configuration = Configuration.getInstance();
        List<ConfigurationDefinition.TabDefinition> tabDefinitions = configuration.getTabDefinitions(getActivity());
        // Removes earlier tiles so reloading does not duplicate them.
        tilesLayout.removeAllViews();
        // Starts at 1 to skip the first tab, the one LaunchActivity opens; with four tabs this
        // draws three tiles.
        for (int i = 1; i < tabDefinitions.size(); i++) {
            ConfigurationDefinition.TabDefinition tabDefinition = tabDefinitions.get(i);
            LinearLayout tile = new LinearLayout(getActivity());
            tile.setOrientation(LinearLayout.VERTICAL);
            tile.setPadding(48, 48, 48, 48);
            // The colour index is shifted back to zero-based, so the second tab gets colour 0; the
            // string must be a format Color.parseColor accepts or it throws.
            tile.setBackgroundColor(Color.parseColor(configuration.getContentItemBackgroundColorForIndex(i - 1, getActivity())));
            tile.addView(label(getActivity(), tabDefinition.getTitle(), configuration.getBoldTypeface(getActivity()), 22));
            // Tabs built without a subtitle pass null, which leaves this label empty.
            tile.addView(label(getActivity(), tabDefinition.getSubtitle(), configuration.getRegularTypeface(getActivity()), 15));
            // Each tile captures its own tabDefinition, so a click launches the tab it was drawn
            // for.
            tile.setOnClickListener(v -> startActivity(tabDefinition.createIntent(getActivity())));
            tilesLayout.addView(tile);
        }
    }

    /**
     * Size is in scaled pixels, the default unit of setTextSize, and the text is white.
     */
    static TextView label(Context context, String text, Typeface typeface, int size) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTypeface(typeface);
        textView.setTextSize(size);
        textView.setTextColor(Color.WHITE);
        return textView;
    }
}
