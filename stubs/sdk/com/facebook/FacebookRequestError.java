/*
 * Stand-in for the Facebook SDK (a sign-in and social service whose servers can't be reached here): the error a Graph request answered with.
 */
package com.facebook;

public class FacebookRequestError {
    private final int m_errorCode;
    private final String m_errorMessage;

    public FacebookRequestError(int errorCode, String errorMessage) {
        m_errorCode = errorCode;
        m_errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return m_errorCode;
    }

    public String getErrorMessage() {
        return m_errorMessage;
    }
}
