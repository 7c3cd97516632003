package com.velderex.ConferenceApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.navigation.NavigationView;
import com.velderex.ConferenceApp.Activities.ContactsActivity;
import com.velderex.ConferenceApp.Activities.EventsActivity;
import com.velderex.ConferenceApp.Activities.HomeActivity;
import com.velderex.ConferenceApp.Activities.LaunchActivity;
import com.velderex.ConferenceApp.Fragments.BaseFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @BeforeClass
    public static void startServer() throws Exception { ApiServerProcess.start(); }

    @AfterClass
    public static void stopServer() throws Exception { ApiServerProcess.stop(); }

    @Test
    public void launchOpensHomeWithTilesAndDrawerAndPostsStatistic() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        LaunchActivity launchActivity = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        Intent homeIntent = shadowOf(launchActivity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        LinearLayout tiles = (LinearLayout) ((BaseFragment) home.getSupportFragmentManager().findFragmentByTag("initial_master")).mainContentView();
        assertEquals(6, tiles.getChildCount());
        LinearLayout first = (LinearLayout) tiles.getChildAt(0);
        assertEquals("Scholing", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals("Bekijk de scholingsagenda", ((TextView) first.getChildAt(1)).getText().toString());
        assertEquals(Configuration.getInstance().getBoldTypeface(home), ((TextView) first.getChildAt(0)).getTypeface());
        assertEquals(context.getColor(R.color.homeItemColor1), ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(context.getColor(R.color.homeItemColor6), ((ColorDrawable) tiles.getChildAt(5).getBackground()).getColor());
        assertEquals("Mijn account", ((TextView) ((LinearLayout) tiles.getChildAt(5)).getChildAt(0)).getText().toString());

        first.performClick();
        assertEquals(EventsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Menu menu = ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
        assertEquals(7, menu.size());
        assertEquals("Home", menu.getItem(0).getTitle().toString());
        assertEquals("Wie is wie", menu.getItem(4).getTitle().toString());
        home.onNavigationItemSelected(menu.getItem(4));
        assertEquals(ContactsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        ApiServerProcess.waitFor(() -> {
            try { return ApiServerProcess.log().contains("statistic HomeActivity"); } catch (Exception e) { return false; }
        });
    }
}
