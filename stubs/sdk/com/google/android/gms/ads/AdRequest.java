/*
 * Stand-in for Google Mobile Ads' AdRequest (an ad service, not rebuilt): the SDK's load error
 * codes, and the network extras given to each adapter class.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Map<Class<?>, Bundle> m_networkExtras;

    private AdRequest(Map<Class<?>, Bundle> networkExtras) {
        m_networkExtras = networkExtras;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return m_networkExtras.get(adapterClass);
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> m_networkExtras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            m_networkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashMap<>(m_networkExtras));
        }
    }
}
