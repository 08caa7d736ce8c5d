package com.eltanix.bf_core.application;

import android.net.Uri;

/**
 * A link for the engine to handle, read by native code.
 */
public class DeepLinkData {
    private final Uri m_uri;

    public DeepLinkData(Uri uri) {
        m_uri = uri;
    }

    public Uri getUri() {
        return m_uri;
    }

    @Override
    public String toString() {
        return "DeepLinkData(" + m_uri + ")";
    }
}
