/*
 * Carries one received notification to the engine as data that stays fixed after construction. The
 * one exception is the system notification id, which is stored afterwards.
 */
package com.eltanix.bf_notification;

/**
 * A notification handed to the engine: its type, identifier, message, sound and payload as
 * alternating keys and values.
 */
public class Notification {
    /**
     * REMOTE is the only constant.
     */
    public enum Type {
        REMOTE
    }

    private final Type m_type;
    private final String m_identifier;
    private final String m_message;
    private final String m_soundResourceFileName;
    /**
     * The array is stored as given and not copied, so later changes the caller makes to it show
     * through getParams.
     */
    private final String[] m_params;
    /**
     * The field holds -1 until setFiredNotificationId stores an id. It is the only field that can
     * change after construction.
     */
    private int m_firedNotificationId = -1;

    public Notification(Type type, String identifier, String message, String soundResourceFileName, String[] params) {
        m_type = type;
        m_identifier = identifier;
        m_message = message;
        m_soundResourceFileName = soundResourceFileName;
        m_params = params;
    }

    public Type getType() {
        return m_type;
    }

    public String getIdentifier() {
        return m_identifier;
    }

    public String getMessage() {
        return m_message;
    }

    public String getSoundResourceFileName() {
        return m_soundResourceFileName;
    }

    public String[] getParams() {
        return m_params;
    }

    public int getFiredNotificationId() {
        return m_firedNotificationId;
    }

    public void setFiredNotificationId(int firedNotificationId) {
        m_firedNotificationId = firedNotificationId;
    }
}
