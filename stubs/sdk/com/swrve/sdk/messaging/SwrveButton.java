/*
 * Stand-in for the Swrve SDK (not served here; an analytics and messaging service): a button of a
 * message format, with its action and the message it belongs to.
 */
package com.swrve.sdk.messaging;

public class SwrveButton {
    private final String m_name;
    private final SwrveActionType m_actionType;
    private final String m_action;
    SwrveMessage m_message = null;

    public SwrveButton(String name, SwrveActionType actionType, String action) {
        m_name = name;
        m_actionType = actionType;
        m_action = action;
    }

    public String getName() {
        return m_name;
    }

    public SwrveActionType getActionType() {
        return m_actionType;
    }

    public String getAction() {
        return m_action;
    }

    public SwrveMessage getMessage() {
        return m_message;
    }
}
