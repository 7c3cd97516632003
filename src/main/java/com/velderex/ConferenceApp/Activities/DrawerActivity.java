/*
 * Fills a navigation drawer with one entry per configured tab and opens that tab's activity when
 * an entry is picked. Menu item ids are tab indexes, so refreshMenu and onNavigationItemSelected
 * both rely on the tab list keeping the same order. setDrawerToggle must run before options items
 * arrive, because onOptionsItemSelected uses the toggle it creates.
 */
package com.velderex.ConferenceApp.Activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.velderex.ConferenceApp.Configuration;
import com.velderex.ConferenceApp.ConfigurationDefinition;
import com.velderex.ConferenceApp.R;

import java.util.List;

public class DrawerActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshMenu();
    }

    public void setDrawerToggle() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.syncState();
    }

    public void refreshMenu() {
        Menu menu = ((NavigationView) findViewById(R.id.navigation_view)).getMenu();
        menu.clear();
        List<ConfigurationDefinition.TabDefinition> tabDefinitions = Configuration.getInstance().getTabDefinitions(this);
        // Both id and order are the tab index, so item 0 is the first tab and items appear in list
        // order.
        for (int i = 0; i < tabDefinitions.size(); i++)
            menu.add(Menu.NONE, i, i, tabDefinitions.get(i).getTitle());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the home button to open or close the drawer; anything else
        // falls through to the base handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
        // Looks the tab up again by the item id set in refreshMenu; the list is fetched afresh
        // each time.
        startActivity(Configuration.getInstance().getTabDefinitions(this).get(item.getItemId()).createIntent(this));
        return true;
    }
}
