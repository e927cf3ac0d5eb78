/*
 * Starts AppActivity under Robolectric, then calls the IAPManager and FIRManager entry points in
 * the order the native game does, printing each result. Sign-in is completed by answering the
 * account picker through ShadowActivity. idle() runs queued main-looper work after each step whose
 * result arrives asynchronously. Saving and downloading happen while signed in, then ResetData and
 * SignOut close the run.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches AppActivity as Android does, then plays the game's native code, calling the
 * bridge methods as the C++ side does. Run: mvn -q test -Dtest=GameStartExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartExample {
    /**
     * Each line reads ">> call -> result", so the output can be matched against the bridge calls.
     */
    private static void print(String call, Object result) {
        System.out.println(">> " + call + " -> " + result);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        // Sends android.util.Log output to stdout, so the game's log lines appear between the
        // printed results.
        ShadowLog.stream = System.out;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Lets the billing connection and the Firebase start-up callbacks run before anything is
        // queried.
        idle();

        print("IAPManager.Is_Initialized()", IAPManager.Is_Initialized());
        print("IAPManager.Get_Product_Price(\"remove_ads\")", IAPManager.Get_Product_Price("remove_ads"));
        print("IAPManager.Get_Product_Price(\"gems_small\")", IAPManager.Get_Product_Price("gems_small"));
        // The BillingClient on the class path reports USER_CANCELED from its purchase flow, so
        // this ends unpaid.
        IAPManager.Purchase_Product("remove_ads");
        IAPManager.RestoreRemoveAds();
        print("IAPManager.RemovedAds()", IAPManager.RemovedAds());

        FIRManager.LogEvent("game_start");
        idle();
        print("FIRManager.RemoteConfig_GetInt(\"video_interval\", 0)", FIRManager.RemoteConfig_GetInt("video_interval", 0));
        print("FIRManager.IsConnecting()", FIRManager.IsConnecting());
        FIRManager.SignIn();
        // The account picker answers with the account the player chose.
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("id", "1001").putExtra("email", "player@example.com"));
        idle();
        print("FIRManager.IsSignedIn()", FIRManager.IsSignedIn());
        print("FIRManager.GetUserID()", FIRManager.GetUserID());
        print("FIRManager.GetUserEmail()", FIRManager.GetUserEmail());

        // SaveData is called only after sign-in; FIRManagerTest expects a save made while signed
        // out to store nothing.
        Files.writeString(new File(Cocos2dxHelper.getCocos2dxWritablePath(), "save.json").toPath(), "{\"level\": 12}");
        FIRManager.SaveData();
        FIRManager.Download();
        idle();
        print("FIRManager.IsDownloading()", FIRManager.IsDownloading());
        print("FIRManager.getServerProgress(\"level\")", FIRManager.getServerProgress("level"));
        FIRManager.ResetData();
        idle();
        FIRManager.SignOut();
        print("FIRManager.IsSignedIn()", FIRManager.IsSignedIn());
    }
}
