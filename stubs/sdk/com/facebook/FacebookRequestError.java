/*
 * Stand-in for the Facebook SDK (a sign-in and social service whose servers can't be reached here): the error a Graph request answered with.
 */
package com.facebook;

public class FacebookRequestError {
    private final String m_errorMessage;

    public FacebookRequestError(String errorMessage) {
        m_errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return m_errorMessage;
    }
}
