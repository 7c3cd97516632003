/*
 * Master-detail screen whose initial master pane is an event list, fed by the EventProvider passed
 * in the launching intent's serializable "provider" extra.
 */
package com.velderex.ConferenceApp.Activities;

import androidx.fragment.app.Fragment;

import com.velderex.ConferenceApp.Fragments.EventListFragment;
import com.velderex.ConferenceApp.Providers.EventProvider;

public class EventsActivity extends MasterDetailActivity {

    @Override
    public Fragment createInitialMasterFragment() {
        EventProvider eventProvider = (EventProvider)getIntent().getSerializableExtra("provider");
        EventListFragment eventListFragment = new EventListFragment();
        eventListFragment.setProvider(eventProvider);
        return eventListFragment;
    }

}
