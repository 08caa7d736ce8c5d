/*
 * Builds the PlatformError values for the video ad module. Each error constant is used both as an
 * index into the message table and as the error code.
 */
package com.eltanix.bf_google_video_ads;

import com.eltanix.bf_core.error.PlatformError;

public class GoogleVideoAdsResponse
{
	public static final int RequestInFlight = 0;
	public static final int UserCancelled = 1;
	public static final int AdNotAvailable = 2;
	public static final int AdUnitMismatch = 3;
	public static final int PreloadCancelled = 4;
	public static final int InternalError = 5;
	public static final int PlatformError = 6;
	
	/**
	 * Splitting on "/" drops the trailing empty piece, leaving seven messages in constant order,
	 * so index 3 gives "Ad Unit Mismatch". A code outside 0 to 6 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static private final String[] m_platformErrorMessages =
		"Request In Flight/User Cancelled/Ad Not Available/Ad Unit Mismatch/Preload Cancelled/Internal Error/Platform Error/"
			.split( "/" );
	
	static public PlatformError createPlatformError( int error )
	{
		return new PlatformError( "GoogleVideoAds", m_platformErrorMessages[ error ], error );
	}
	
	static public PlatformError createPlatformError( int error, String description )
	{
		// Example: AdNotAvailable with "not ready" gives the message "Ad Not Available: not
		// ready".
		return new PlatformError( "GoogleVideoAds", m_platformErrorMessages[ error ] + ": " + description, error );
	}
}
