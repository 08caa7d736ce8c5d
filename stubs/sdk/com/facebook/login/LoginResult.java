/*
 * Stand-in for the Facebook SDK (a sign-in and social service whose servers can't be reached here): a login's outcome.
 */
package com.facebook.login;

public class LoginResult {
}
