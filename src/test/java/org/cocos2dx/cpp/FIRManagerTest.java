/*
 * Drives FIRManager through a Robolectric-built AppActivity and checks analytics, remote config,
 * sign-in, saving, reset and storage downloads. FIRManager is used through static calls, so each
 * test signs Firebase out and starts a fresh activity first. Asynchronous results are read only
 * after idle() has run the main looper. The account picker is answered by hand through
 * ShadowActivity, and native events are read back from the NativeGame log tag.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FIRManagerTest {
    private AppActivity activity;

    @Before
    public void startGame() {
        // Signing out before the activity starts keeps a session left by an earlier test out of
        // this one.
        FirebaseAuth.getInstance().signOut();
        activity = startActivity();
    }

    private static AppActivity startActivity() {
        AppActivity started = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        return started;
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted callbacks finish before the asserts
        // that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Package-visible so that IAPManagerTest can read native events through it.
     */
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static Intent account(String id) {
        return new Intent().putExtra("id", id).putExtra("email", id + "@example.com");
    }

    /** Signs in as the game does; the account picker answers with pickerResult (null: cancelled). */
    private void signIn(Intent pickerResult) {
        FIRManager.SignIn();
        ShadowActivity shadow = shadowOf(activity);
        // SignIn must have started the picker for a result; otherwise this returns null and
        // reading intent throws.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        // A null answer is sent as RESULT_CANCELED with no data, which plays the player backing
        // out.
        shadow.receiveResult(picker, pickerResult == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, pickerResult);
        idle();
    }

    private File file(String name) {
        return new File(activity.getFilesDir(), name);
    }

    @Test
    public void logEventReachesAnalytics() {
        FIRManager.LogEvent("level_complete");
        idle();
        assertTrue(logs("FirebaseAnalytics").stream().anyMatch(msg -> msg.contains("level_complete")));
    }

    @Test
    public void remoteConfigAnswersDefaults() {
        assertEquals(4, FIRManager.RemoteConfig_GetInt("video_interval", 9));
        assertEquals(2, FIRManager.RemoteConfig_GetInt("video_interval_minigames", 9));
        // An unknown key is expected to give 0, not the default passed in.
        assertEquals(0, FIRManager.RemoteConfig_GetInt("no_such_key", 9));
    }

    @Test
    public void signInKeepsTheSessionUntilSignOut() {
        assertFalse(FIRManager.IsConnecting());
        signIn(null);
        assertFalse(FIRManager.IsSignedIn());

        signIn(account("u1"));
        assertTrue(FIRManager.IsSignedIn());
        assertEquals("u1", FIRManager.GetUserID());
        assertEquals("u1@example.com", FIRManager.GetUserEmail());

        // A second activity is started, yet the session is expected to carry over.
        startActivity();
        assertTrue(FIRManager.IsSignedIn());
        assertEquals("u1", FIRManager.GetUserID());

        FIRManager.SignOut();
        assertFalse(FIRManager.IsSignedIn());
        assertEquals("", FIRManager.GetUserID());
        assertEquals("", FIRManager.GetUserEmail());
    }

    @Test
    public void savedProgressDownloadsOnlyOnceSavedSignedIn() throws Exception {
        Files.writeString(file("save.json").toPath(), "{\"level\": 7}");
        // SaveData before any sign-in is expected to store nothing, so the Download below finds
        // level 0.
        FIRManager.SaveData();
        signIn(account("u2"));
        FIRManager.Download();
        idle();
        assertEquals(0, FIRManager.getServerProgress("level"));

        FIRManager.SaveData();
        FIRManager.Download();
        // IsDownloading is expected to stay true until the looper runs the download's completion.
        assertTrue(FIRManager.IsDownloading());
        idle();
        assertFalse(FIRManager.IsDownloading());
        assertEquals(7, FIRManager.getServerProgress("level"));
        assertEquals(0, FIRManager.getServerProgress("stars"));
        assertTrue(file("cache_save.json").exists());
    }

    @Test
    public void resetDataDeletesTheSaveAndTheAccount() throws Exception {
        Files.writeString(file("save.json").toPath(), "{\"level\": 3}");
        signIn(account("u3"));
        FIRManager.SaveData();
        // ResetData right after SaveData must send exactly one native event, FIR_DeleteSuccess.
        FIRManager.ResetData();
        idle();
        assertEquals(List.of("FIR_DeleteSuccess"), logs("NativeGame"));
        assertFalse(FIRManager.IsSignedIn());
        assertEquals("", FIRManager.GetUserID());

        signIn(account("u3"));
        FIRManager.Download();
        idle();
        assertEquals(0, FIRManager.getServerProgress("level"));
    }

    @Test
    public void resetDataReportsAFailedStep() {
        // Takes the ID token that u5's picker answer would carry, without signing u5 in through
        // FIRManager.
        String otherToken = GoogleSignIn.getSignedInAccountFromIntent(account("u5")).getResult().getIdToken();
        signIn(account("u4"));
        // Firebase's session has moved to another user than the Google account last signed in.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(otherToken, null));
        FIRManager.ResetData();
        idle();
        assertEquals(List.of("FIR_DeleteFailed"), logs("NativeGame"));
    }

    @Test
    public void levelDataLandsFromTheBucket() throws Exception {
        File bucket = Files.createTempDirectory("bucket").toFile();
        new File(bucket, "LevelData").mkdir();
        Files.writeString(new File(bucket, "LevelData/Honeymoon_Event.json").toPath(), "{\"rooms\": 4}");
        // The property is read while the activity starts, so it is set before startActivity. It is
        // cleared in finally so that no other test sees the temporary bucket.
        System.setProperty("firebase.storage.bucket", bucket.getPath());
        ShadowLog.clear();
        try {
            activity = startActivity();
        } finally {
            System.clearProperty("firebase.storage.bucket");
        }
        assertEquals("{\"rooms\": 4}", Files.readString(file("Honeymoon_Event.json").toPath()));
        assertTrue(logs("FIRManager").contains("Storage: Downloaded:Honeymoon_Event.json"));
        // Only Honeymoon_Event.json exists under LevelData, and seven download failures are
        // expected beside its one success.
        assertEquals(7, logs("FIRManager").stream().filter(msg -> msg.startsWith("Storage: Download: Failed")).count());
    }
}
