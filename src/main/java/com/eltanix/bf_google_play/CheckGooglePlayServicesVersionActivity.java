/*
 * Gate run before the game starts. On builds whose "storefront" parameter is "google", it asks
 * GoogleApiAvailability whether Play Services are usable. If they are not, it shows the library's
 * error dialog and leaves the launch to the dialog's cancel listener or to onActivityResult. In
 * every other case it starts the main activity at once, so each path ends in startGameActivity.
 */
package com.eltanix.bf_google_play;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.eltanix.bf_core.application.ApplicationContext;
import com.eltanix.bf_core.application.BFSApplicationResources;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class CheckGooglePlayServicesVersionActivity extends Activity
{
	/**
	 * Marks the flow launched from the error dialog, so onActivityResult can tell that result
	 * apart from others.
	 */
	private final static int INSTALL_LATEST_GOOGLE_PLAY_REQUEST_CODE = 659842;
	
	private void startGameActivity()
	{
		// The game's main activity class is looked up from the application resources registry
		// instead of being named here.
		Class mainActivityClass = ApplicationContext.getApplicationResources().getClass( BFSApplicationResources.ClassType.ClassType_MainActivity );
		
		Intent intent = new Intent(CheckGooglePlayServicesVersionActivity.this, mainActivityClass);
		startActivity(intent);
		// finish() removes this gate from the back stack, so pressing Back in the game does not
		// return to it.
		finish();
	}
	
	// Protected/Private Methods
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Stays true unless the error dialog is shown; a second start from onCreate would launch
		// the game twice.
		boolean startGameActivity = true;
		
		if( ApplicationContext.checkBuildConfigurationParameter("storefront", "google") == true )
		{
			int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
			if( availability != ConnectionResult.SUCCESS)
			{
				startGameActivity = false;
		
				DialogInterface.OnCancelListener cancelListner = new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialogInterface)
					{
						// Dismissing the dialog without resolving the problem still starts the
						// game.
						startGameActivity();
					}
				};
				
				Dialog googleAvailabilityDialog = GoogleApiAvailability.getInstance().getErrorDialog(
					CheckGooglePlayServicesVersionActivity.this,
					availability,
					INSTALL_LATEST_GOOGLE_PLAY_REQUEST_CODE );
				
				googleAvailabilityDialog.setOnCancelListener( cancelListner );
				googleAvailabilityDialog.show();
			}
		}
		
		if( startGameActivity == true )
		{
			startGameActivity();
		}
	}
	
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Check to make sure it is the request we sent off to the store to install latest Google Play Services.
		if( requestCode == INSTALL_LATEST_GOOGLE_PLAY_REQUEST_CODE )
		{
			startGameActivity();
		}
	}
}
