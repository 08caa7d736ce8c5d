/*
 * Stand-in for the Swrve SDK (not served here; an analytics and messaging service): an in-app message,
 * with a format per orientation. The SDK that loaded it handles its button presses.
 */
package com.swrve.sdk.messaging;

import com.swrve.sdk.Swrve;

import java.util.List;

public class SwrveMessage {
    private final int m_id;
    private final List<SwrveMessageFormat> m_formats;
    private Swrve m_messageController = null;

    public SwrveMessage(int id, List<SwrveMessageFormat> formats) {
        m_id = id;
        m_formats = formats;
        for (SwrveMessageFormat format : formats) {
            for (SwrveButton button : format.getButtons()) {
                button.m_message = this;
            }
        }
    }

    public int getId() {
        return m_id;
    }

    public List<SwrveMessageFormat> getFormats() {
        return m_formats;
    }

    public Swrve getMessageController() {
        return m_messageController;
    }

    public void setMessageController(Swrve messageController) {
        m_messageController = messageController;
    }
}
