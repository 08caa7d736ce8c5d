package com.eltanix.bf_core.error;

/**
 * An error handed to the engine: the module's domain, a description and the module's code.
 */
public class PlatformError {
    private final String m_domain;
    private final String m_description;
    private final int m_code;

    public PlatformError(String domain, String description, int code) {
        m_domain = domain;
        m_description = description;
        m_code = code;
    }

    public String getDomain() {
        return m_domain;
    }

    public String getDescription() {
        return m_description;
    }

    public int getCode() {
        return m_code;
    }

    @Override
    public String toString() {
        return "PlatformError(" + m_domain + " " + m_code + ": " + m_description + ")";
    }
}
