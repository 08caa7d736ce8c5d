package com.eltanix.bf_core.jni;

/**
 * A slot for the one engine handle a request is waiting to answer. 0 is no handle.
 */
public class NativeHandle {
    private static final long INVALID = 0L;
    private long m_handle;

    public NativeHandle() {
        this(INVALID);
    }

    private NativeHandle(long handle) {
        m_handle = handle;
    }

    /**
     * Holds the handle unless one is already held.
     *
     * @return false, keeping the held handle, when the slot is taken
     */
    public synchronized boolean set(long handle) {
        if (isValid()) {
            return false;
        }
        m_handle = handle;
        return true;
    }

    /**
     * Frees the slot and hands out what it held.
     */
    public synchronized NativeHandle swap() {
        NativeHandle held = new NativeHandle(m_handle);
        m_handle = INVALID;
        return held;
    }

    public synchronized long get() {
        return m_handle;
    }

    public synchronized boolean isValid() {
        return m_handle != INVALID;
    }
}
