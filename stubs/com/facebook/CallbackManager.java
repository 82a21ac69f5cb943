// Stand-in for Facebook's SDK (sign-in, share, app events), which is not rebuilt: hands each
// activity result to what was registered for its request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManager {
    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    public static final class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void register(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    /** Returns whether the result was one of Facebook's requests. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }
}
