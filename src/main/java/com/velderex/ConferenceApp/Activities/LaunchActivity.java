package com.velderex.ConferenceApp.Activities;

import android.os.Bundle;

import com.velderex.ConferenceApp.App;
import com.velderex.ConferenceApp.Configuration;

/**
 * The launcher: opens the first tab, after handing a tapped notification on. A deep link is
 * handled by BaseActivity and opens only its own screen.
 */
public class LaunchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ("HANDLE_NOTIFICATION".equals(getIntent().getAction()))
            App.handlePushNotification(this, getIntent(), true);

        if (getIntent().getData() == null && !isFinishing()) {
            startActivity(Configuration.getInstance().getTabDefinitions(this).get(0).createIntent(this));
            finish();
        }
    }
}
