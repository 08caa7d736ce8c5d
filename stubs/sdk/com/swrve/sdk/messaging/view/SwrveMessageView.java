/*
 * Stand-in for the Swrve SDK (not served here; an analytics and messaging service): the view of an
 * in-app message format, a button for each of its buttons; a press goes to the message's SDK.
 */
package com.swrve.sdk.messaging.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.swrve.sdk.messaging.SwrveButton;
import com.swrve.sdk.messaging.SwrveMessage;
import com.swrve.sdk.messaging.SwrveMessageFormat;

public class SwrveMessageView extends LinearLayout {
    public SwrveMessageView(Context context, final SwrveMessage message, SwrveMessageFormat format) {
        super(context);
        setOrientation(VERTICAL);
        for (final SwrveButton button : format.getButtons()) {
            Button view = new Button(context);
            view.setText(button.getName());
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.getMessageController().buttonWasPressedByUser(button);
                }
            });
            addView(view);
        }
    }
}
