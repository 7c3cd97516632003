/*
 * Reads a contact's name and category from JSON; a missing key gives an empty string, not null.
 */
package com.velderex.ConferenceApp.Models;

import org.json.JSONObject;

public class Contact {
    private final String name;
    private final String category;

    public Contact(JSONObject json) {
        this.name = json.optString("name");
        this.category = json.optString("category");
    }

    public String getName() { return name; }

    public String getCategory() { return category; }
}
