/*
 * Stand-in for the Facebook SDK (a sign-in and social service whose servers can't be reached here): an error of the SDK or of the service.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
