/*
 * Stand-in for the Swrve SDK (not served here; an analytics and messaging service): the dialog an
 * in-app message is shown in.
 */
package com.swrve.sdk.messaging.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.swrve.sdk.messaging.SwrveMessage;

public class SwrveDialog extends Dialog {
    public SwrveDialog(Activity context, SwrveMessage message, SwrveMessageView innerView, boolean hideToolbar) {
        super(context);
        if (hideToolbar) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(innerView);
    }
}
