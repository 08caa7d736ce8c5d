/*
 * Wraps an error message and one of the numeric codes below in a PlatformError tagged "ui".
 */
package com.eltanix.bf_ui;

import com.eltanix.bf_core.error.PlatformError;

public class UIResponse {
    public static final int CANCELED = 2;
    public static final int INTERNAL_ERROR = 3;
    public static final int REQUEST_IN_FLIGHT = 1;

    public static PlatformError createError(int errorCode, String errorString) {
        return new PlatformError("ui", errorString, errorCode);
    }
}
