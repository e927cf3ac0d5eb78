/*
 * Stand-in for the game's native (C++) side, which is not here: it receives a custom event and
 * logs its name and value, so a run shows every event.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class NativeGame {
    public static void onCustomEvent(String eventName, String value) {
        Log.i("NativeGame", value == null ? eventName : eventName + "=" + value);
    }
}
