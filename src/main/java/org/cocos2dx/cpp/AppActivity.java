package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.NativeGame;

/**
 * The game's activity. It starts the Java managers that the native code calls, and hands custom
 * events to the native side on the GL thread.
 */
public class AppActivity extends Cocos2dxActivity {
    private FIRManager firManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new IAPManager(this);
        firManager = new FIRManager(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        firManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void dispatchCustomEvent(String eventName) {
        Cocos2dxHelper.runOnGLThread(() -> NativeGame.onCustomEvent(eventName, null));
    }

    public static void dispatchCustomEvent(String eventName, boolean value) {
        Cocos2dxHelper.runOnGLThread(() -> NativeGame.onCustomEvent(eventName, String.valueOf(value)));
    }
}
