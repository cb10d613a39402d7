// Stand-in for the Cocos2d-x engine's bridge into JavaScript: there is no JavaScript engine here,
// so each script is logged under this class's tag, showing what the game would receive.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.d(TAG, script);
    }
}
