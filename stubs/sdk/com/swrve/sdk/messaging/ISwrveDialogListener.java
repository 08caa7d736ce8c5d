/*
 * Stand-in for the Swrve SDK (not served here; an analytics and messaging service): when set, it is
 * handed each message dialog to show instead of the SDK showing it.
 */
package com.swrve.sdk.messaging;

import com.swrve.sdk.messaging.view.SwrveDialog;

public interface ISwrveDialogListener {
    void onDialog(SwrveDialog dialog);
}
