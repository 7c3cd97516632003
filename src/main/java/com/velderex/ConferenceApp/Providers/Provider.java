/*
 * Base type for content sources. It holds the server base URL and makes subclasses fetch a page as
 * text. It also defines the callback, result and error types shared by the providers. Every result
 * arrives through Callback as either a value or an Error. ResultSet turns one JSON object into
 * lists of conversations, events and contacts, and passes the base URL on to the conversation and
 * event models.
 */
package com.velderex.ConferenceApp.Providers;

import android.content.Context;

import androidx.annotation.Nullable;

import com.velderex.ConferenceApp.Models.Contact;
import com.velderex.ConferenceApp.Models.Conversation;
import com.velderex.ConferenceApp.Models.Event;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class Provider implements Serializable {
    protected final String baseURL;

    protected Provider(String baseURL) {
        this.baseURL = baseURL;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public abstract void fetchPage(Context context, String url, Callback<String> callback);

    /**
     * In the shown callers exactly one argument is non-null: the result on success, the error on
     * failure.
     */
    public interface Callback<T> {
        void onResult(@Nullable T result, @Nullable Error error);
    }

    public static class ResultSet {
        private final List<Conversation> conversations = new ArrayList<>();
        private final List<Event> events = new ArrayList<>();
        private final List<Contact> contacts = new ArrayList<>();

        /**
         * A missing key leaves its list empty rather than failing, because an absent array makes
         * the loop condition false at once. Example: {"events":[{...},{...}]} yields two events
         * and empty conversation and contact lists.
         */
        public static ResultSet fromJSON(JSONObject json, String baseURL) {
            ResultSet resultSet = new ResultSet();
            JSONArray array = json.optJSONArray("conversations");
            // optJSONObject gives null for an element that is not an object, and that null is
            // handed to the model constructor.
            for (int i = 0; array != null && i < array.length(); i++)
                resultSet.conversations.add(new Conversation(array.optJSONObject(i), baseURL));
            array = json.optJSONArray("events");
            for (int i = 0; array != null && i < array.length(); i++)
                resultSet.events.add(new Event(array.optJSONObject(i), baseURL));
            array = json.optJSONArray("contacts");
            for (int i = 0; array != null && i < array.length(); i++)
                resultSet.contacts.add(new Contact(array.optJSONObject(i)));
            return resultSet;
        }

        public List<Conversation> getConversations() { return conversations; }

        public List<Event> getEvents() { return events; }

        public List<Contact> getContacts() { return contacts; }
    }

    public static class Error {
        /**
         * The shown request code sets NETWORK for failures and AUTHENTICATION for HTTP 401.
         */
        public enum Domain {NETWORK, AUTHENTICATION, DOWNLOAD_NEEDED, DOWNLOAD_FAILED, DOWNLOAD_IN_PROGRESS}

        private final Domain domain;
        /**
         * Holds either the code from the server's error object or a local one such as "network" or
         * "invalid_response". It is empty when the server sent none.
         */
        private final String code;
        /**
         * User-facing text, shown as a toast by the login and PIN flows.
         */
        private final String friendlyMessage;

        public Error(Domain domain, String code, String friendlyMessage) {
            this.domain = domain;
            this.code = code;
            this.friendlyMessage = friendlyMessage;
        }

        public Domain getDomain() { return domain; }

        public String getCode() { return code; }

        public String getFriendlyMessage() { return friendlyMessage; }
    }
}
