/*
 * Sends a named result from Java to the game's scripts by building a call to
 * HandleHelper.stopHandler and handing it to the engine's script bridge.
 */
package gsn.zingplay.utils;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class HandleHelper {

    /**
     * Hands a result to the game's script handler of that name, on the engine's GL thread.
     */
    public static void stopHandler(final String name, final String data) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // JSONObject.quote escapes and wraps both arguments, so JSON passed as data
                // arrives as one string literal, with its inner quotes escaped.
                Cocos2dxJavascriptJavaBridge.evalString("HandleHelper.stopHandler(" + JSONObject.quote(name) + ", " + JSONObject.quote(data) + ")");
            }
        });
    }
}
