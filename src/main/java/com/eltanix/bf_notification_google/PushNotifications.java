package com.eltanix.bf_notification_google;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.eltanix.bf_core.application.ApplicationContext;
import com.eltanix.bf_core.application.LifecycleListener;
import com.eltanix.bf_core.application.LifecycleProvider;
import com.eltanix.bf_core.debug.BFSDebug;
import com.eltanix.bf_core.error.PlatformError;
import com.eltanix.bf_core.information.Information;
import com.eltanix.bf_core.jni.NativeHandle;
import com.eltanix.bf_notification.Notification;
import com.eltanix.bf_notification.NotificationManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

public class PushNotifications extends LifecycleListener
{
	private NativeHandle m_handle = new NativeHandle();
	private String m_instanceIDToken = null;


	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";


	public PushNotifications()
	{
		// The listener stays registered until dispose is called.
		ApplicationContext.getLifecycleProvider().addLifecycleListener(this);

		// start the registration service
		Intent intent = new Intent(ApplicationContext.getMainApplicationInstance(), PushNotificationRegistrationIntentService.class);
		// Starting the service here lets the token be fetched before
		// registerForRemoteNotifications runs.
		ApplicationContext.getMainApplicationInstance().startService(intent);
	}


	/**
	 * Determines whether remote notifications are supported.
	 *
	 * @return true if the device supports remote notifications, and false if it does not
	 */
	public static boolean areRemoteNotificationsAvailable()
	{
		Application context = ApplicationContext.getMainApplicationInstance();
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		// Any result other than SUCCESS, including one that needs an update, counts as
		// unavailable.
		return resultCode == ConnectionResult.SUCCESS;
	}


	public void dispose()
	{
		ApplicationContext.getLifecycleProvider().removeLifecycleListener(this);
	}


	public void setGCMNotificationSenderID(String gcmNotificationSenderID)
	{
		PushNotificationRegistrationIntentService.setGCMNotificationSenderID(gcmNotificationSenderID);
	}


	/**
	 * Registers for remote notifications.
	 * If the instance token is already available, it will call back to native immediately,
	 * otherwise the token is retrieved in the background.
	 *
	 * @param nativeHandle the native handle to call back with the result
	 */
	@SuppressWarnings("unused")
	public void registerForRemoteNotifications(long nativeHandle)
	{
		PlatformError error = null;

		if (!areRemoteNotificationsAvailable())
		{
			error = NotificationManager.createPlatformError(2, "Remote notifications not available.");
		}

		// A request in flight is answered at once on the caller's own handle with code 1, which
		// wins over the availability error; the pending request is left as it is.
		if (!m_handle.set(nativeHandle))
		{
			nativeOnPushTokenReceived(null, nativeHandle, NotificationManager.createPlatformError(1));
			return;
		}

		// This reads only the cached field, which only the background task fills, so the first
		// call on an instance always goes to the background path.
		String regid = getInstanceIDToken();

		// If we haven't registered yet, the token will not have been received and regid will be NULL
		// If we are already registered, the token will have been received and we can return it right away
		if(regid == null || regid.isEmpty())
		{
			registerInBackground(error);
		}
		else
		{
			ApplicationContext.getLifecycleProvider().onPushTokenReceived(regid, "google");
			nativeOnPushTokenReceived(regid, m_handle.swap().get(), error);
		}
	}


	/**
	 * Retrieves the current push token from the registration service and stores it.
	 * @return the currently stored push token
	 */
	private synchronized String _getInstanceIDToken()
	{
		String token = PushNotificationRegistrationIntentService.getInstanceIDToken();
		m_instanceIDToken = token;
		return token;
	}


	public synchronized String getInstanceIDToken()
	{
		return m_instanceIDToken;
	}


	/**
	 * Registers for remote notifications in the background
	 * 
	 */
	private void registerInBackground(final PlatformError availabilityError)
	{
		new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				// This runs on an AsyncTask worker thread, so the native callback arrives off the
				// main thread.
				PlatformError error = availabilityError;

				// The token might not be ready at the time we got here
				String regid = _getInstanceIDToken();

				// The availability error (2), when set, is kept over error 3
				if (error == null && (regid == null || regid.isEmpty()))
				{
					//Build PlatformError
					error = NotificationManager.createPlatformError(
						3,
						"none" == Information.getNetworkTypeAsString() ? "No internet" : "Token has not been refreshed yet");
				}

				long nativeHandle = m_handle.swap().get();

				// Unlike onApplicationLaunch, this reports a null or empty token to the provider
				// and native code too, together with error 2 or 3.
				ApplicationContext.getLifecycleProvider().onPushTokenReceived(regid, "google");

				nativeOnPushTokenReceived(regid, nativeHandle, error);

				return null;
			}

		}.execute(null, null, null);
	}


	@Override
	public void onApplicationLaunch()
	{
		new Thread(
			new Runnable()
			{
				@Override
				public void run()
				{
					LifecycleProvider provider = ApplicationContext.getLifecycleProvider();
					if(provider != null)
					{
						// This uses the cached token without asking the service, and reports
						// nothing until a background registration has stored a non-empty token.
						String regid = getInstanceIDToken();
						if (regid != null && !regid.isEmpty())
						{
							provider.onPushTokenReceived(regid, "google");
						}
					}
				}
			})
		.start();
	}


	public static Notification handleRemoteNotification(Bundle bundle)
	{
		ArrayList<String> messageKeys = NotificationManager.getMessageKeys();

		// Without message keys, nothing is shown and null is returned.
		if (messageKeys != null)
		{
			String message = null;

			// The first key in list order with a non-null value wins, so the list order sets the
			// priority.
			for (String messageKey : messageKeys)
			{
				String _message = bundle.getString(messageKey);
				if (_message != null)
				{
					message = _message;
					break;
				}
			}

			if (message == null)
			{
				PlatformError platformError = NotificationManager.createPlatformError(4, "PushNotifications.handleRemoteNotification: message not found using available messageKeys.");
				BFSDebug.e(platformError.toString());
				return null;
			}


			// If no sound key matches, the sound stays an empty string rather than null.
			String soundResourceFileName = "";
			ArrayList<String> soundKeys = NotificationManager.getSoundKeys();
			for (String soundKey : soundKeys)
			{
				String _soundResourceFileName = bundle.getString(soundKey);
				if (_soundResourceFileName != null)
				{
					soundResourceFileName = _soundResourceFileName;
					break;
				}
			}


			// flatten the bundle into key/value pairs
			Set<String> keys = bundle.keySet();
			// Keys and values alternate, so a bundle with 3 keys gives 6 entries. A value that is
			// not a String is stored as null.
			String[] params = new String[keys.size() * 2];
			int i = 0;
			for (String key : bundle.keySet())
			{
				String value = bundle.getString(key);
				params[i++] = key;
				params[i++] = value;
			}

			Notification notification = new Notification(
				Notification.Type.REMOTE,
				UUID.randomUUID().toString(),
				message,
				soundResourceFileName,
				params);

			ArrayList<String> messages = new ArrayList<String>();
			messages.add(notification.getMessage());

			int fireId = NotificationManager.getNextNotificationId();
			notification.setFiredNotificationId(fireId);

			Application app = ApplicationContext.getMainApplicationInstance();
			Intent intent = NotificationManager.createIntent();
			// The fire id has already been taken, so it is skipped when no intent is available.
			if(intent == null)
			{
				return null;
			}

			NotificationManager.notifyNow(
				app, 
				messages, 
				fireId, 
				notification.getIdentifier(), 
				notification.getSoundResourceFileName(),
				intent);

			return notification;
		}
		else
		{
			return null;
		}
	}


	static native void nativeOnPushTokenReceived(String token, long nativeHandle, PlatformError error);
}
