/*
 * Parses an event from JSON: the date string must parse as a Joda LocalDate or construction
 * throws, the URL is the base URL with the relative url appended, and dates format as day, full
 * month name and year in Dutch.
 */
package com.velderex.ConferenceApp.Models;

import org.joda.time.LocalDate;
import org.json.JSONObject;

import java.util.Locale;

public class Event {
    private final String title;
    private final LocalDate date;
    private final String url;

    public Event(JSONObject json, String baseURL) {
        this.title = json.optString("title");
        this.date = LocalDate.parse(json.optString("date"));
        this.url = baseURL + json.optString("url");
    }

    public String getTitle() { return title; }

    public String getFormattedDate() { return date.toString("d MMMM yyyy", new Locale("nl")); }

    public String getURL() { return url; }
}
