/*
 * Turns the Facebook module's error codes into PlatformErrors in the "Facebook" domain, with the
 * message looked up by code.
 */
package com.eltanix.bf_facebook;

import com.eltanix.bf_core.error.PlatformError;

public class FacebookResponse
{
	public static final int NotLoggedIn = 0;
	public static final int PermissionDenied = 1;
	public static final int UserCancelled = 2;
	public static final int RequestInFlight = 3;
	public static final int NotSupported = 4;
	public static final int Failed = 5;
	public static final int PlatformError = 6;
	
	/**
	 * split drops the trailing empty string, leaving seven messages, indexed 0 to 6 like the
	 * constants.
	 */
	static private final String[] m_platformErrorMessages =
		"Not Logged In/Permission Denied/User Cancelled/Request In Flight/Not Supported/Failed/Platform Error/"
			.split( "/" );
	
	static public PlatformError createPlatformError( int error )
	{
		return new PlatformError( "Facebook", m_platformErrorMessages[ error ], error );
	}
	
	static public PlatformError createPlatformError( int error, String description )
	{
		// Example: code 2 with "timeout" gives "User Cancelled: timeout".
		return new PlatformError( "Facebook", m_platformErrorMessages[ error ] + ": " + description, error );
	}
}
