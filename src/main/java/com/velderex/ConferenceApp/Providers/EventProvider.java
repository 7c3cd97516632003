/*
 * Contract for sources that fetch a list of events asynchronously and report it, or an error,
 * through the provider callback.
 */
package com.velderex.ConferenceApp.Providers;

import android.content.Context;

import com.velderex.ConferenceApp.Models.Event;

import java.util.List;

public interface EventProvider {
    void fetchEvents(Context context, Provider.Callback<List<Event>> callback);
}
