/*
 * Stand-in for the Facebook SDK (a sign-in and social service whose servers can't be reached here): hands the results of the SDK's screens,
 * as they come back to the activity that started them, to whoever registered for their request code.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    class Impl implements CallbackManager {
        private final Map<Integer, Callback> m_callbacks = new HashMap<>();

        public synchronized void registerCallback(int requestCode, Callback callback) {
            m_callbacks.put(requestCode, callback);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Callback callback;
            synchronized (this) {
                callback = m_callbacks.get(requestCode);
            }
            if (callback == null) {
                return false;
            }
            callback.onActivityResult(resultCode, data);
            return true;
        }
    }
}
