/*
 * Abstract drawer activity that lays out a master pane and a detail pane, with subclasses
 * supplying the first master fragment. onCreate sets the layout before calling super and adds the
 * initial master fragment only when the master frame is empty. It also lays the panes out again on
 * every back-stack change. On narrow screens the back stack decides which pane shows: empty shows
 * the master, otherwise the detail.
 */
package com.velderex.ConferenceApp.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.velderex.ConferenceApp.Configuration;
import com.velderex.ConferenceApp.R;

public abstract class MasterDetailActivity extends DrawerActivity {

    public FrameLayout masterFrameLayout;
    public FrameLayout detailFrameLayout;

    public abstract Fragment createInitialMasterFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_master_detail);
        super.onCreate(savedInstanceState);
        super.setDrawerToggle();

        final NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        masterFrameLayout = findViewById(R.id.masterFrameLayout);
        detailFrameLayout = findViewById(R.id.detailFrameLayout);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                layoutFragments();
            }
        });

        // After a configuration change the fragment manager restores the existing master fragment,
        // so a new one is created only on the first launch.
        if (fragmentManager.findFragmentById(R.id.masterFrameLayout) == null) {
            Fragment initialMasterFragment = createInitialMasterFragment();
            fragmentManager.beginTransaction().add(R.id.masterFrameLayout, initialMasterFragment, "initial_master").commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        layoutFragments();

        // A statistic is submitted on every start when the configuration supplies a provider.
        if (Configuration.getInstance().getStatisticProvider(this) != null)
            Configuration.getInstance().getStatisticProvider(this).submitStatistic(this);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // The pop runs synchronously, so the detail frame already holds the previous fragment,
            // whose onResume is then called by hand to refresh it.
            fragmentManager.popBackStackImmediate();
            Fragment backFragment = fragmentManager.findFragmentById(R.id.detailFrameLayout);
            if (backFragment != null)
                backFragment.onResume();
        }
        else {
            super.onBackPressed();
        }
    }

    public void layoutFragments() {
        // Example: at 600 dp with one back-stack entry the master is hidden and the detail shown.
        // At 960 dp or wider neither frame's visibility is changed here.
        int screenWidthDp = getResources().getConfiguration().screenWidthDp;
        // On narrow screens only the master or the detail is shown at a time
        if (screenWidthDp < 960) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.getBackStackEntryCount() == 0) {
                masterFrameLayout.setVisibility(View.VISIBLE);
                detailFrameLayout.setVisibility(View.GONE);
            }
            else {
                masterFrameLayout.setVisibility(View.GONE);
                detailFrameLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
