/*
 * Connects native code to the rewarded video SDK. Native code calls preloadAd,
 * showIncentivizedVideoAd, isAdReady and cancelPreload with a handle, and each answer returns
 * through the static native callbacks with that handle. m_nativeHandle holds the one outstanding
 * preload or show, and a second such request is refused with RequestInFlight. SDK work is posted
 * to the main thread, and the listener's load and close events answer the pending request. All
 * state is guarded by this object's monitor. enable() must have created m_rewardedVideoAd before
 * any posted request runs.
 */
package com.eltanix.bf_google_video_ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.eltanix.bf_core.application.ApplicationContext;
import com.eltanix.bf_core.application.LifecycleListener;
import com.eltanix.bf_core.error.PlatformError;
import com.eltanix.bf_core.jni.NativeHandle;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.unity.UnityAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jirbo.adcolony.AdColonyAdapter;

import java.util.List;

public class GoogleVideoAds extends LifecycleListener
{
	/**
	 * Key of an optional List of mediation adapter Class objects, read from ApplicationContext on
	 * each load.
	 */
	private final String s_adMediatorClassesKey = "__runtime_ad_mod_video_mediator_classes";
	
	private NativeHandle m_nativeHandle = new NativeHandle();
	/**
	 * Reward fields are reset before each show, filled by onRewarded and read when the ad closes.
	 */
	private float m_rewardAmount = 0.0f;
	private String m_rewardType = null;
	private boolean m_didReward = false;
	/**
	 * Ad unit of the last requested load; null means no unit counts as loaded, so show reports
	 * AdUnitMismatch and isAdReady reports false.
	 */
	private String m_adUnit = null;
	private GoogleVideoAdsListener m_googleVideoAdsListener = new GoogleVideoAdsListener();
	private RewardedVideoAd m_rewardedVideoAd = null;
	/**
	 * True from cancelPreload until the SDK reports the cancelled load's result, which is then
	 * dropped instead of answering a newer request.
	 */
	private boolean m_cancelled = false;
	/**
	 * Preload requested while m_cancelled was set; it is started once the cancelled load reports
	 * back.
	 */
	private String m_adUnitNext = null;
	/**
	 * Tells cancelPreload whether the handle in the slot belongs to a preload, so a show in
	 * progress is never cancelled.
	 */
	private boolean m_pendingIsPreload = false;
	
	public GoogleVideoAds()
	{
		ApplicationContext.getLifecycleProvider().addLifecycleListener(this);
	}
	
	public void dispose()
	{
		ApplicationContext.getLifecycleProvider().removeLifecycleListener(this);
	}
	
	public void enable()
	{
		final Activity mainActivity = ApplicationContext.getMainActivityInstance();
		mainActivity.runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				synchronized (GoogleVideoAds.this)
				{
					m_rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mainActivity);
					m_rewardedVideoAd.setRewardedVideoAdListener(m_googleVideoAdsListener);
				}
			}
		});
	}
	
	public synchronized void showIncentivizedVideoAd( final long handle, final String adUnit )
	{
		// When set refuses the handle, the caller is answered at once with its own handle and
		// nothing is posted.
		if( m_nativeHandle.set( handle ) == false )
		{
			nativeShowVideoCallback( handle, 0.0f, null, GoogleVideoAdsResponse.createPlatformError( GoogleVideoAdsResponse.RequestInFlight ) );
			return;
		}
		m_pendingIsPreload = false;
		
		final Handler mainHandler = ApplicationContext.getMainHandlerInstance();
		mainHandler.post( new Runnable()
		{
			@Override
			public void run()
			{
				synchronized (GoogleVideoAds.this)
				{
					// Three outcomes: not loaded gives AdNotAvailable, and a loaded ad for a
					// different unit gives AdUnitMismatch. For example, preloading "A" and showing
					// "B" is refused. A match shows the ad, and the answer comes later from
					// onRewardedVideoAdClosed.
					if( m_rewardedVideoAd.isLoaded() == false )
					{
						nativeShowVideoCallback(
							m_nativeHandle.swap().get(),
							0.0f,
							null,
							GoogleVideoAdsResponse.createPlatformError(GoogleVideoAdsResponse.AdNotAvailable, "GoogleVideoAds Service RewardedVideoAd is not ready.") );
					}
					else if( m_adUnit == null ||  m_adUnit.equals( adUnit ) == false )
					{
						nativeShowVideoCallback( m_nativeHandle.swap().get(), 0.0f, null, GoogleVideoAdsResponse.createPlatformError( GoogleVideoAdsResponse.AdUnitMismatch ) );
					}
					else
					{
						m_didReward = false;
						m_rewardAmount = 0.0f;
						m_rewardType = null;
						
						m_rewardedVideoAd.show();
					}
				}
			}
		});
	}
	
	private void preloadAd( final String adUnit )
	{
		final Handler mainHandler = ApplicationContext.getMainHandlerInstance();
		mainHandler.post( new Runnable()
		{
			@Override
			public void run()
			{
				synchronized (GoogleVideoAds.this)
				{
					// An ad already loaded for the same unit is reported ready at once without a
					// new load.
					if( m_rewardedVideoAd.isLoaded() == true && m_adUnit != null && m_adUnit.equals( adUnit ) )
					{
						nativePreloadAdCallback( m_nativeHandle.swap().get(), null );
					}
					else
					{
						// The unit is recorded before loading so that show and isAdReady compare
						// against the requested unit while the load is in progress.
						m_adUnit = adUnit;
		
						Bundle noRefreshBundle = new Bundle();
						noRefreshBundle.putBoolean("_noRefresh", true);
		
						AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
						
						Object adMediatorClassesObject = ApplicationContext.get(s_adMediatorClassesKey);
						
						// A missing or non-List value skips this loop, and entries that are not
						// Class objects are ignored; every adapter gets the same "_noRefresh"
						// extras.
						if( adMediatorClassesObject != null && (adMediatorClassesObject instanceof List<?>) )
						{
							@SuppressWarnings("rawtypes")
							List adMediatorClasses = (List)adMediatorClassesObject;
							
							for( Object object : adMediatorClasses )
							{
								if( (object instanceof Class<?>) )
								{
									@SuppressWarnings("rawtypes")
									Class adMediatorClass = (Class)object;
									
									adRequestBuilder.addNetworkExtrasBundle(adMediatorClass, noRefreshBundle);
								}
							}
						}
						
						// Enable AdColony for all builds
						adRequestBuilder.addNetworkExtrasBundle(AdColonyAdapter.class, noRefreshBundle);
						
						// Enable Unity for all builds
						adRequestBuilder.addNetworkExtrasBundle(UnityAdapter.class, noRefreshBundle);
						
						// Enable AdMob for all builds
						adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, noRefreshBundle);
		
						AdRequest adRequest = adRequestBuilder.build();
						// The result arrives through onRewardedVideoAdLoaded or
						// onRewardedVideoAdFailedToLoad.
						m_rewardedVideoAd.loadAd( m_adUnit, adRequest );
					}
				}
			}
		});
	}
	
	public synchronized void preloadAd( final long handle, final String adUnit )
	{
		if( m_nativeHandle.set( handle ) == false )
		{
			nativePreloadAdCallback( handle, GoogleVideoAdsResponse.createPlatformError( GoogleVideoAdsResponse.RequestInFlight ) );
			return;
		}
		m_pendingIsPreload = true;
		
		// Example: cancelPreload, then preloadAd("B") before the SDK reports back. "B" is stored,
		// and handleCancelledPreloadCallback starts it when the cancelled load finishes.
		if( true == m_cancelled )
		{
			// Don't call preloadAd() here.  Wait until we get a chance to stop/cancel the current preload.
			m_adUnitNext = adUnit;
		}
		else
		{
			preloadAd( adUnit );
		}
	}
	
	public synchronized void isAdReady( final long handle, final String adUnit )
	{
		// Does not use the handle slot, so it can be answered while a preload or show is pending;
		// the error argument is always null.
		final Handler mainHandler = ApplicationContext.getMainHandlerInstance();
		mainHandler.post( new Runnable()
		{
			@Override
			public void run()
			{
				synchronized (GoogleVideoAds.this)
				{
					nativeIsAdReadyCallback( handle, m_rewardedVideoAd.isLoaded() && m_adUnit != null && m_adUnit.equals( adUnit ), null );
				}
			}
		});
	}
	
	// Fire'n'forget
	public synchronized PlatformError cancelPreload()
	{
		// Cleared even with nothing pending, so a later show reports AdUnitMismatch and a later
		// preload of the same unit loads again.
		m_adUnit = null;
		// With no pending preload (the slot is free or a show holds it), m_cancelled stays false
		// and nothing is answered. This always returns null.
		if( m_nativeHandle.isValid() && m_pendingIsPreload )
		{
			// The SDK's later load result for this cancelled preload is dropped by the listener
			// rather than answering a newer request. A queued preload is cancelled with it.
			m_cancelled = true;
			m_adUnitNext = null;
			nativePreloadAdCallback( m_nativeHandle.swap().get(), GoogleVideoAdsResponse.createPlatformError( GoogleVideoAdsResponse.PreloadCancelled ) );
		}
		return null;
	}
	
	public synchronized void handleCancelledPreloadCallback()
	{
		// Runs under the monitor, called from the listener while it already holds the lock; ends
		// the cancellation window and starts any queued preload.
		m_cancelled = false;
		if( m_adUnitNext != null )
		{
			preloadAd(m_adUnitNext);
			m_adUnitNext = null;
		}
	}
	
	 // Native methods
	static private native void nativeShowVideoCallback( long handle, float rewardAmount, String rewardType, PlatformError error );
	static private native void nativePreloadAdCallback( long handle, PlatformError error );
	static private native void nativeIsAdReadyCallback( long handle, boolean isReady, PlatformError error );
	
	class GoogleVideoAdsListener implements RewardedVideoAdListener
	{
		@Override
		public void onRewarded( RewardItem item )
		{
			synchronized (GoogleVideoAds.this)
			{
				// Only this callback sets m_didReward, which decides at close whether the show
				// succeeded.
				m_didReward = true;
				m_rewardAmount = item.getAmount();
				m_rewardType = item.getType();
			}
		}
		
		@Override
		public void onRewardedVideoAdLeftApplication()
		{
		}

		@Override
		public void onRewardedVideoAdClosed()
		{
			PlatformError error = null;
			synchronized (GoogleVideoAds.this)
			{
				// Closing without a reward answers UserCancelled, with the amount 0 and type null
				// left from the reset before show.
				if (m_didReward == false)
				{
					error = GoogleVideoAdsResponse.createPlatformError( GoogleVideoAdsResponse.UserCancelled );
				}
				
				// The shown ad is used up, so the ad unit no longer counts as loaded.
				m_adUnit = null;
			}
			
			nativeShowVideoCallback(
				m_nativeHandle.swap().get(),
				m_rewardAmount,
				m_rewardType,
				error );
		}

		@Override
		public void onRewardedVideoAdFailedToLoad( int errorCode )
		{
			synchronized (GoogleVideoAds.this)
			{
				// The result of a cancelled load is dropped, because that preload was already
				// answered with PreloadCancelled.
				if( true == m_cancelled )
				{
					handleCancelledPreloadCallback();
					return;
				}
				
				// Clearing the unit keeps a failed load from being reported as ready or shown.
				m_adUnit = null;
			}
			
			nativePreloadAdCallback(
				m_nativeHandle.swap().get(),
				GoogleVideoAdsResponse.createPlatformError( GoogleVideoAdsResponse.PlatformError, "GoogleVideoAds Service Failed to load with error code: " + Integer.toString(errorCode) + " with reason: " + getErrorReason(errorCode) ) );
		}

		@Override
		public void onRewardedVideoAdLoaded()
		{
			synchronized (GoogleVideoAds.this)
			{
				if( true == m_cancelled )
				{
					handleCancelledPreloadCallback();
					return;
				}
			}
			
			nativePreloadAdCallback( m_nativeHandle.swap().get(), null );
		}

		@Override
		public void onRewardedVideoAdOpened()
		{
		}

		@Override
		public void onRewardedVideoStarted()
		{
		}
		
		/**
		 * Maps the four common load error codes to text; any other code yields an empty reason.
		 */
		private String getErrorReason(int errorCode)
		{
			String errorReason = "";
			switch (errorCode)
			{
				case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				errorReason = "Internal error";
				break;
				case AdRequest.ERROR_CODE_INVALID_REQUEST:
				errorReason = "Invalid request";
				break;
				case AdRequest.ERROR_CODE_NETWORK_ERROR:
				errorReason = "Network Error";
				break;
				case AdRequest.ERROR_CODE_NO_FILL:
				errorReason = "No fill";
				break;
			}
			return errorReason;
		}
	}
}
