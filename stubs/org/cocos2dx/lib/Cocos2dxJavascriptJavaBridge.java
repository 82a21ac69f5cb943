// Stand-in for the Cocos2d-x engine's Java-to-JavaScript bridge: there is no JavaScript engine here,
// so each script the game's JavaScript would be handed is written to the log instead.
package org.cocos2dx.lib;

import android.util.Log;

public final class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", value);
    }
}
