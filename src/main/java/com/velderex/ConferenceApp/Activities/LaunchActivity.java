/*
 * Entry activity that first passes a notification launch to the push handler, then, unless the
 * intent carries data or the activity is already finishing, opens the first configured tab and
 * closes itself.
 */
package com.velderex.ConferenceApp.Activities;

import android.os.Bundle;

import com.velderex.ConferenceApp.App;
import com.velderex.ConferenceApp.Configuration;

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
