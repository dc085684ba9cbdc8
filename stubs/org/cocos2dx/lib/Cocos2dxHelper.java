/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper (the engine is not part of this project).
 * There is no GL thread here: runOnGLThread runs the Runnable at once on the calling thread.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
