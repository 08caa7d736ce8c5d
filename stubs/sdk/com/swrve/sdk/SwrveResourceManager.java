/*
 * Stand-in for the Swrve SDK (not served here; an analytics and messaging service): the resources
 * last loaded from the service, each a set of attributes.
 */
package com.swrve.sdk;

import java.util.HashMap;
import java.util.Map;

public class SwrveResourceManager {
    private final Map<String, Map<String, String>> m_resources = new HashMap<>();

    public synchronized String getAttributeAsString(String resourceId, String attributeId, String defaultValue) {
        Map<String, String> attributes = m_resources.get(resourceId);
        if (attributes == null || !attributes.containsKey(attributeId)) {
            return defaultValue;
        }
        return attributes.get(attributeId);
    }

    synchronized void setResources(Map<String, Map<String, String>> resources) {
        m_resources.clear();
        m_resources.putAll(resources);
    }
}
