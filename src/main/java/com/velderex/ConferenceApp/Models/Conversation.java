/*
 * Holds a conversation id from JSON with the base URL it came from; the canonical ID joins them
 * with a slash, so base B and id 7 give B/7.
 */
package com.velderex.ConferenceApp.Models;

import org.json.JSONObject;

import java.io.Serializable;

public class Conversation implements Serializable {
    private final String id;
    private final String baseURL;

    public Conversation(JSONObject json, String baseURL) {
        this.id = json.optString("id");
        this.baseURL = baseURL;
    }

    public String getCanonicalID() {
        return baseURL + "/" + id;
    }
}
