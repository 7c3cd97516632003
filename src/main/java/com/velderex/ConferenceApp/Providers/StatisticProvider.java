/*
 * Contract for reporting that an activity's screen was shown.
 */
package com.velderex.ConferenceApp.Providers;

import android.app.Activity;

public interface StatisticProvider {
    void submitStatistic(Activity activity);
}
