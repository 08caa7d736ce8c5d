/*
 * Stand-in for the Facebook SDK (a sign-in and social service whose servers can't be reached here): the outcome of a screen the SDK opened.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
