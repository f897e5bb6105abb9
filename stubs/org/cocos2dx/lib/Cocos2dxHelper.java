// Stand-in for the cocos2d-x engine's helper, which is not here: there is no GL thread, so a task runs at once.
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
