// Stand-in for the Facebook SDK's CallbackManager: hands an activity result to the dialog callback registered for its request code.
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

    /**
     * What a login or share dialog registers: it reads the result of the activity it started.
     */
    interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    class Impl implements CallbackManager {
        private final Map<Integer, ResultHandler> m_mapHandlers = new HashMap<Integer, ResultHandler>();

        public void registerCallback(int requestCode, ResultHandler handler) {
            m_mapHandlers.put(requestCode, handler);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            ResultHandler objHandler = m_mapHandlers.get(requestCode);
            if (objHandler == null) {
                return false;
            }
            objHandler.onActivityResult(resultCode, data);
            return true;
        }
    }
}
