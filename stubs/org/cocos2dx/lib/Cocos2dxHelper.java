/*
 * Stand-in for the cocos2d-x engine's helper: the writable path (the app's files folder) and
 * work for the GL thread, handed to the activity.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    private static Cocos2dxActivity sActivity;

    public static void init(Cocos2dxActivity activity) {
        sActivity = activity;
    }

    public static String getCocos2dxWritablePath() {
        return sActivity.getFilesDir().getAbsolutePath();
    }

    public static void runOnGLThread(Runnable runnable) {
        sActivity.runOnGLThread(runnable);
    }
}
