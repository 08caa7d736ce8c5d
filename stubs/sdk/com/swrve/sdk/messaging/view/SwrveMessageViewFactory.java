/*
 * Stand-in for the Swrve SDK (not served here; an analytics and messaging service): builds the view of
 * the message's format for the device's orientation.
 */
package com.swrve.sdk.messaging.view;

import android.content.Context;

import com.swrve.sdk.messaging.ISwrveCustomButtonListener;
import com.swrve.sdk.messaging.ISwrveInstallButtonListener;
import com.swrve.sdk.messaging.SwrveMessage;
import com.swrve.sdk.messaging.SwrveMessageFormat;
import com.swrve.sdk.messaging.SwrveOrientation;

public class SwrveMessageViewFactory {
    private static final SwrveMessageViewFactory s_instance = new SwrveMessageViewFactory();

    public static SwrveMessageViewFactory getInstance() {
        return s_instance;
    }

    /**
     * Button presses go to the message's SDK, which calls the listeners, so they are not used here.
     */
    public SwrveMessageView buildLayout(Context context, SwrveMessage message, SwrveOrientation orientation, SwrveOrientation previousOrientation,
                                        ISwrveInstallButtonListener installButtonListener, ISwrveCustomButtonListener customButtonListener,
                                        boolean firstTime, int minSampleSize) throws SwrveMessageViewBuildException {
        for (SwrveMessageFormat format : message.getFormats()) {
            if (format.getOrientation() == orientation) {
                return new SwrveMessageView(context, message, format);
            }
        }
        throw new SwrveMessageViewBuildException("No format for orientation " + orientation + " in message " + message.getId());
    }
}
