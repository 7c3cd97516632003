/*
 * Checks the cold start path. The package's launch intent resolves to LaunchActivity, which starts
 * HomeActivity. The home screen shows six coloured tiles and a seven-item navigation drawer, and
 * the tested entries open their activities. Showing home posts a statistic that the stub server
 * logs.
 */
package com.velderex.ConferenceApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.velderex.ConferenceApp.Activities.ContactsActivity;
import com.velderex.ConferenceApp.Activities.EventsActivity;
import com.velderex.ConferenceApp.Activities.HomeActivity;
import com.velderex.ConferenceApp.Activities.LaunchActivity;

import org.junit.Test;

public class AppStartTest extends AppTest {

    @Test
    public void launchOpensHomeWithTilesAndDrawerAndPostsStatistic() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // start() sets the activity up, and its shadow reports the intent it launched next.
        Intent homeIntent = shadowOf((android.app.Activity) start(launch)).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());

        HomeActivity home = start(homeIntent);
        // The home master fragment's content is a vertical list of tiles, each a layout holding a
        // title and a subtitle.
        LinearLayout tiles = (LinearLayout) master(home).mainContentView();
        assertEquals(6, tiles.getChildCount());
        LinearLayout first = (LinearLayout) tiles.getChildAt(0);
        assertEquals("Scholing", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals("Bekijk de scholingsagenda", ((TextView) first.getChildAt(1)).getText().toString());
        // The first and sixth tiles use the colour resources homeItemColor1 and homeItemColor6.
        assertEquals(app.getColor(R.color.homeItemColor1), ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(app.getColor(R.color.homeItemColor6), ((ColorDrawable) tiles.getChildAt(5).getBackground()).getColor());

        first.performClick();
        assertEquals(EventsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Menu menu = ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
        assertEquals(7, menu.size());
        assertEquals("Wie is wie", menu.getItem(4).getTitle().toString());
        // The drawer selection is driven through the activity's listener directly rather than by a
        // tap.
        home.onNavigationItemSelected(menu.getItem(4));
        assertEquals(ContactsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // submitStatistic posts the simple class name, which appears in the server log as
        // "statistic HomeActivity".
        waitFor(() -> logged("statistic HomeActivity"));
    }
}
