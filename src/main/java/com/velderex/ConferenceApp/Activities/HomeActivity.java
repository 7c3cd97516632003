/*
 * Shows the home tile screen as the master pane by supplying a new HomeFragment.
 */
package com.velderex.ConferenceApp.Activities;

import androidx.fragment.app.Fragment;

import com.velderex.ConferenceApp.Fragments.HomeFragment;

public class HomeActivity extends MasterDetailActivity {

    @Override
    public Fragment createInitialMasterFragment() {
        return new HomeFragment();
    }

}
