/*
 * Stand-in for the Facebook SDK (a sign-in and social service whose servers can't be reached here): a link to share.
 */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public final class ShareLinkContent {
    private final Bundle m_fields;

    private ShareLinkContent(Bundle fields) {
        m_fields = fields;
    }

    /**
     * The link as the feed keeps it: link, name, description, picture and quote, each when set.
     */
    public Bundle toBundle() {
        return new Bundle(m_fields);
    }

    public static class Builder {
        private final Bundle m_fields = new Bundle();

        public Builder setContentTitle(String contentTitle) {
            m_fields.putString("name", contentTitle);
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            m_fields.putString("description", contentDescription);
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            m_fields.putString("link", contentUrl.toString());
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            m_fields.putString("picture", imageUrl.toString());
            return this;
        }

        public Builder setQuote(String quote) {
            m_fields.putString("quote", quote);
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(new Bundle(m_fields));
        }
    }
}
