package org.cocos2dx.cpp;

/**
 * Ad state that the Java managers change for the game.
 */
public class AdManager {
    private static boolean canShowAppOpen = true;

    public static void Set_CanShowAppOpen(boolean canShow) {
        canShowAppOpen = canShow;
    }
}
