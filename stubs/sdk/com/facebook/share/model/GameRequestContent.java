/*
 * Stand-in for the Facebook SDK (a sign-in and social service whose servers can't be reached here): an app request to send.
 */
package com.facebook.share.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class GameRequestContent {
    public enum Filters {
        APP_USERS,
        APP_NON_USERS
    }

    private final Bundle m_fields;

    private GameRequestContent(Bundle fields) {
        m_fields = fields;
    }

    /**
     * The request as the service takes it: message, data, filters and the recipients in "to".
     */
    public Bundle toBundle() {
        return new Bundle(m_fields);
    }

    public static class Builder {
        private final Bundle m_fields = new Bundle();
        private final ArrayList<String> m_to = new ArrayList<>();

        public Builder setMessage(String message) {
            m_fields.putString("message", message);
            return this;
        }

        public Builder setData(String data) {
            m_fields.putString("data", data);
            return this;
        }

        public Builder setFilters(Filters filters) {
            m_fields.putString("filters", filters.name().toLowerCase());
            return this;
        }

        public Builder setTo(String to) {
            m_to.add(to);
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            m_to.addAll(recipients);
            return this;
        }

        public GameRequestContent build() {
            Bundle fields = new Bundle(m_fields);
            fields.putStringArrayList("to", new ArrayList<>(m_to));
            return new GameRequestContent(fields);
        }
    }
}
