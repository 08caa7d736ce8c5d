/*
 * Stand-in for the Swrve SDK (not served here; an analytics and messaging service): the layout of an
 * in-app message for one orientation.
 */
package com.swrve.sdk.messaging;

import java.util.List;

public class SwrveMessageFormat {
    private final SwrveOrientation m_orientation;
    private final List<SwrveButton> m_buttons;

    public SwrveMessageFormat(SwrveOrientation orientation, List<SwrveButton> buttons) {
        m_orientation = orientation;
        m_buttons = buttons;
    }

    public SwrveOrientation getOrientation() {
        return m_orientation;
    }

    public List<SwrveButton> getButtons() {
        return m_buttons;
    }
}
