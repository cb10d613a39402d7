// Stand-in for the Facebook SDK (a sign-in service not rebuilt here; it talks to no server):
// hands each activity result to the handler registered for its request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() { return new Impl(); }
    }

    // LoginManager and the share dialogs register a handler of (resultCode, data).
    class Impl implements CallbackManager {
        private final Map<Integer, BiConsumer<Integer, Intent>> handlers = new HashMap<>();

        public void register(int requestCode, BiConsumer<Integer, Intent> handler) {
            handlers.put(requestCode, handler);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            BiConsumer<Integer, Intent> handler = handlers.get(requestCode);
            if (handler != null) {
                handler.accept(resultCode, data);
            }
            return handler != null;
        }
    }
}
