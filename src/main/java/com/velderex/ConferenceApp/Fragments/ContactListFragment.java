/*
 * Shows contacts grouped by category, with a row of radio buttons to switch between the configured
 * display modes. The modes must be set before the view is built, since onCreateView makes one
 * button per mode and loadContent fetches the selected mode's contacts from that mode's provider.
 * Picking another button updates selectedMode and reloads, and each result replaces the list with
 * category headings in sorted order, each followed by its sorted names.
 */
package com.velderex.ConferenceApp.Fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velderex.ConferenceApp.Configuration;
import com.velderex.ConferenceApp.ConfigurationDefinition.ContactDisplayMode;
import com.velderex.ConferenceApp.Models.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ContactListFragment extends BaseFragment {
    private ArrayList<ContactDisplayMode> displayModes;
    /**
     * Zero-based index into displayModes; radio button ids are this index plus one.
     */
    private int selectedMode = 0;
    private ScrollView scrollView;
    private LinearLayout listLayout;

    public void setDisplayModes(ArrayList<ContactDisplayMode> displayModes) {
        this.displayModes = displayModes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout contentLayout = new LinearLayout(getActivity());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        RadioGroup modeGroup = new RadioGroup(getActivity());
        modeGroup.setOrientation(RadioGroup.HORIZONTAL);
        for (int i = 0; i < displayModes.size(); i++) {
            RadioButton modeButton = new RadioButton(getActivity());
            // Button id is index plus one, so the third mode gets id 3 and the listener subtracts
            // one to get index 2 back.
            modeButton.setId(i + 1);
            modeButton.setText(displayModes.get(i).getTitle());
            modeGroup.addView(modeButton);
        }
        // Checked before the listener is attached, so this initial selection does not trigger a
        // load.
        modeGroup.check(selectedMode + 1);
        modeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            selectedMode = checkedId - 1;
            loadContent();
        });
        contentLayout.addView(modeGroup);
        scrollView = new ScrollView(getActivity());
        listLayout = new LinearLayout(getActivity());
        listLayout.setOrientation(LinearLayout.VERTICAL);
        // Padding values are raw pixels, not density-independent units.
        listLayout.setPadding(32, 0, 32, 32);
        scrollView.addView(listLayout);
        contentLayout.addView(scrollView);
        FrameLayout rootView = new FrameLayout(getActivity());
        rootView.addView(contentLayout);
        return rootView;
    }

    @Override
    public View mainContentView() {
        // The list's scroll view is returned as the main content, leaving the mode buttons outside
        // it.
        return scrollView;
    }

    @Override
    public void loadContent() {
        ContactDisplayMode mode = displayModes.get(selectedMode);
        showLoadingMessage();
        // Error reporting and hiding the loader run first; the list is built only when contacts
        // arrived and getActivity is not null, which it is once the fragment is detached.
        mode.getProvider().fetchContacts(getActivity(), mode.getContactType(), (contacts, error) -> {
            showError(error, mode.getProvider());
            hideLoadingMessage();
            if (contacts != null && getActivity() != null)
                showCategorized(contacts);
        });
    }

    private void showCategorized(List<Contact> contacts) {
        // TreeMap orders headings by String order, uppercase before lowercase; contacts without a
        // category have an empty category string and group under a blank heading that sorts first.
        Map<String, List<String>> categories = new TreeMap<>();
        for (Contact contact : contacts) {
            if (!categories.containsKey(contact.getCategory()))
                categories.put(contact.getCategory(), new ArrayList<>());
            categories.get(contact.getCategory()).add(contact.getName());
        }
        Configuration configuration = Configuration.getInstance();
        // Clears old rows so switching modes replaces the list instead of appending to it.
        listLayout.removeAllViews();
        for (Map.Entry<String, List<String>> category : categories.entrySet()) {
            // Sorts each category's names in place by String order, so Zoe, adam and Bob become
            // Bob, Zoe, adam.
            Collections.sort(category.getValue());
            listLayout.addView(label(category.getKey(), configuration.getBoldTypeface(getActivity()), 18));
            for (String name : category.getValue())
                listLayout.addView(label(name, configuration.getRegularTypeface(getActivity()), 15));
        }
    }

    /**
     * The shared helper makes white text, so this overrides the colour to black and adds 16 pixels
     * of top padding.
     */
    private TextView label(String text, Typeface typeface, int size) {
        TextView textView = HomeFragment.label(getActivity(), text, typeface, size);
        textView.setTextColor(Color.BLACK);
        textView.setPadding(0, 16, 0, 0);
        return textView;
    }
}
