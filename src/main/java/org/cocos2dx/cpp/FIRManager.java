/*
 * Connects the game to Firebase Analytics, Remote Config, Google Sign-In with Firebase Auth,
 * Firestore and Storage. It exposes them to native code through static wrappers, most of which go
 * through the last constructed instance. The constructor sets up the services, restores the
 * current auth user through updateState and starts downloading level files into the writable path.
 * Sign-in launches an activity whose result comes back in onActivityResult, which exchanges the
 * Google token for a Firebase credential. updateState keeps userID, email and userDocument in
 * step. Progress moves between the users/{uid} document and local JSON files: loadData writes the
 * document to cache_save.json and progress_data, and saveData uploads save.json.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.storage.FirebaseStorage;
import com.google.gson.Gson;
import com.magictrunk.indianmakeover.cookandstyle.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class FIRManager {
    /* Tag */
    private static final String TAG = "FIRManager";

    /* Singleton */
    private static FIRManager firManager;
    /**
     * Replaced together with firManager by each constructor call; it is used for UI-thread
     * posting, sign-in intents and task listeners.
     */
    private static AppActivity mGameActivity;

    /* Firebase */
    private final FirebaseAnalytics mFirebaseAnalytics;
    private final FirebaseRemoteConfig mFirebaseRemoteConfig;

    private final FirebaseAuth mAuth;
    private final GoogleSignInClient mGoogleSignInClient;
    private boolean is_signed_in = false;
    private String userID = "";
    private String email = "";
    /**
     * Request code that ties the intent started in signIn to its result in onActivityResult.
     */
    private final int RC_SIGN_IN = 111;
    FirebaseFirestore db;
    /**
     * The users/{uid} document of the signed-in user. It is null whenever nobody is signed in,
     * which makes loadData, saveData and resetData return early.
     */
    DocumentReference userDocument;

    private boolean isDownloading = false;
    /**
     * Static so that getServerProgress can read it without the instance. It is cleared at the
     * start of loadData and set after each successful writeJsonToFile, so it stays null while a
     * download is pending.
     */
    private static JSONObject progress_data;
    private boolean isUploading = false;

    /**
     * Starts true and is cleared by the constructor's call to updateState, so it is false once
     * construction finishes.
     */
    private boolean isConnecting = true;

    /* ================================*\
                  Analytics
    \* ================================*/
    public FIRManager(AppActivity activity) {
        firManager = this;
        mGameActivity = activity;

        /* Analytics */
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        /* Remote Config */
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Fetched values are cached for an hour, and a fetch inside that window is served from the
        // cache.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // These defaults apply until fetched values are activated, and to keys the server does not
        // define.
        mFirebaseRemoteConfig.setDefaultsAsync(
                new HashMap<String, Object>() {{
                    put("video_interval", 4);
                    put("video_interval_minigames", 2);
                }});

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(mGameActivity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                        }
                    }
                });


        /* Login */

        /* Config the Google Sign-In*/
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mGameActivity.getString(R.string.def_login_client_id))
                .requestEmail()
                .build();

        /* Init the Google Sign In */
        mGoogleSignInClient = GoogleSignIn.getClient(mGameActivity, gso);

        /* Firebase Authentication */
        mAuth = FirebaseAuth.getInstance();
        db = FirebaseFirestore.getInstance();

        // Picks up a session Firebase Auth kept from an earlier launch, or clears the state when
        // there is none.
        updateState(mAuth.getCurrentUser());

        downloadLevelData();
    }

    public void logEvent(String eventName) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        // Posted to the UI thread; the event carries an empty parameter bundle.
        mGameActivity.runOnUiThread(() -> mFirebaseAnalytics.logEvent(eventName, new Bundle()));
    }

    public static void LogEvent(String eventName) {
        firManager.logEvent(eventName);
    }

    public int remoteConfig_GetInt(String key, int defValue) {
        if (mFirebaseRemoteConfig == null) {
            return defValue;
        }
        // defValue is returned only when the field is null. Otherwise the value comes from Remote
        // Config alone, and the long is narrowed to int, so values outside the int range wrap.
        return (int) mFirebaseRemoteConfig.getLong(key);
    }

    public static int RemoteConfig_GetInt(String key, int defValue) {
        return firManager.remoteConfig_GetInt(key, defValue);
    }

    private void signIn() {
        // Lowers AdManager's app-open flag while the sign-in activity is in front;
        // onActivityResult raises it again.
        AdManager.Set_CanShowAppOpen(false);
        /* Show Sign In Screen */
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        mGameActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Only results that carry RC_SIGN_IN are handled; all others are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            // Restored before the result is inspected, so the flag comes back whether sign-in
            // succeeded, failed or was cancelled.
            AdManager.Set_CanShowAppOpen(true);
            // The Task returned from this call is always completed, no  need
            // to attach a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.d(TAG, "firebaseAuthWithGoogle:" + account.getId());
                // The Google ID token becomes a Firebase credential; the second argument, the
                // access token, is passed as null.
                AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                mAuth.signInWithCredential(credential)
                        .addOnCompleteListener(mGameActivity, task1 -> {
                            if (task1.isSuccessful()) {
                                /* Sign in success, update the signed-in state */
                                Log.d(TAG, "signInWithCredential:success");
                                FirebaseUser user = mAuth.getCurrentUser();
                                // Only a successful Firebase sign-in changes the state; a failure
                                // is logged and leaves the previous state as it was.
                                updateState(user);
                            } else {
                                /* Sign in failed, log the error */
                                Log.w(TAG, "signInWithCredential:failure", task1.getException());
                            }
                        });
            } catch (ApiException e) {
                /* Google Sign In failed */
                Log.w(TAG, "Google sign in failed", e);
            }
        }
    }

    private void signOut() {
        mAuth.signOut();
        // Clears userID, email and userDocument at once, so later saves, loads and resets return
        // early.
        updateState(null);
    }


    /* ================================*\
                   File IO
    \* ================================*/
    public Map<String, Object> readJsonFromFile() throws IOException {
        // Reads save.json from the Cocos2d-x writable path. Gson parses the object into a map in
        // which numbers come back as Double.
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(new File(Cocos2dxHelper.getCocos2dxWritablePath() + "/", "save.json")))) {
            return new Gson().fromJson(bufferedReader, Map.class);
        }
    }

    public void writeJsonToFile(Map<String, Object> data, String fileName) throws FileNotFoundException {
        try {
            // The false flag overwrites any existing file instead of appending to it.
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(Cocos2dxHelper.getCocos2dxWritablePath() + "/" + fileName, false));
            JSONObject jsonObject = new JSONObject(data);
            bufferedWriter.write(jsonObject.toString());
            bufferedWriter.close();
            // Set only after the file is written, so an IO failure leaves progress_data unchanged,
            // which during loadData means null.
            progress_data = jsonObject;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /* ================================*\
                  Firestore
    \* ================================*/
    private void loadData() {
        if (userDocument == null)
            return;
        // Lowered in each branch of the callback, so IsDownloading can be polled until the fetch
        // ends.
        isDownloading = true;
        // Cleared first so that getServerProgress returns 0 for every key until the new data has
        // been written.
        progress_data = null;
        userDocument.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                DocumentSnapshot document = task.getResult();
                // A missing document is not treated as an error: the download ends with
                // progress_data still null, and callers see zero progress.
                if (document.exists()) {
                    Map<String, Object> data = document.getData();
                    try {
                        writeJsonToFile(data, "cache_save.json");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    isDownloading = false;
                } else {
                    /* Document does not exist */
                    isDownloading = false;
                }
            } else {
                /* Error occurred */
                isDownloading = false;
            }
        });
    }

    private void saveData() {
        if (userDocument == null)
            return;
        if (userID.isEmpty()) {
            return;
        }
        try {
            // The file is read twice, once for the log and once for the upload; an IOException in
            // either only prints a stack trace.
            Log.d("JSON : ", readJsonFromFile().toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // set replaces the whole document with the contents of save.json instead of merging
            // fields.
            userDocument.set(readJsonFromFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void resetData() {
        if (userDocument == null)
            return;
        if (userID.isEmpty()) {
            return;
        }
        // Deletion runs as a chain: first the Firestore document, then reauthentication with the
        // last Google account's ID token, then the Firebase user. A failed task at any step
        // dispatches FIR_DeleteFailed. A missing Google account or Firebase user ends the chain
        // without any event.
        userDocument.delete().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mGameActivity);
                if (account != null) {
                    AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                    FirebaseUser user = mAuth.getCurrentUser();
                    if (user != null) {
                        // Firebase Auth requires recent credentials before it will delete a user.
                        user.reauthenticate(credential).addOnCompleteListener(task1 -> {
                            if (task1.isSuccessful()) {
                                user.delete().addOnCompleteListener(task11 -> {
                                    if (task11.isSuccessful()) {
                                        // The state is cleared only after the user account itself
                                        // has been deleted.
                                        updateState(null);
                                        AppActivity.dispatchCustomEvent("FIR_DeleteSuccess");
                                    } else {
                                        AppActivity.dispatchCustomEvent("FIR_DeleteFailed");
                                    }
                                });
                            } else {
                                AppActivity.dispatchCustomEvent("FIR_DeleteFailed");
                            }
                        });
                    }
                }
            } else {
                AppActivity.dispatchCustomEvent("FIR_DeleteFailed");
            }
        });
    }

    private void updateState(FirebaseUser user) {
        if (user != null) {
            is_signed_in = true;
            email = user.getEmail();
            userID = user.getUid();
            // The uid gives each user a separate document in the users collection.
            userDocument = db.collection("users").document(userID);
        } else {
            is_signed_in = false;
            email = "";
            userID = "";
            userDocument = null;
        }
        // Set in both branches, so the constructor's first call marks the initial auth check as
        // done.
        isConnecting = false;
    }

    private void downloadLevelData() {


        // Each name is used unchanged as the Storage object name under LevelData and as the local
        // file name in the writable path.
        String[] levelData = {"IndianMakeOver_1.json", "IndianMakeOver_2.json",
                "IndianMakeOver_3.json", "IndianMakeOver_5",
                "IndianMakeOver_4", "IndianMakeOver_6",
                "IndianMakeOver_7", "Honeymoon_Event.json"};

        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();

        for (int i = 0; i < levelData.length; i++) {
            String fileName = levelData[i];
            File localFile = new File(Cocos2dxHelper.getCocos2dxWritablePath() + "/", fileName);
            // Each download starts without waiting for the previous one and overwrites the local
            // file on success; its outcome is only logged.
            firebaseStorage.getReference().child("LevelData").child(fileName).getFile(localFile)
                    .addOnSuccessListener((snapshot) -> Log.d(TAG, "Storage: Downloaded:" + fileName))
                    .addOnFailureListener((e) -> Log.d(TAG, "Storage: Download: Failed: " + e));
        }

    }

    /* ================================*\
                   Java2C++
    \* ================================*/
    public static boolean IsConnecting() {
        // These static wrappers are the calls made from C++. Each one goes through the last
        // constructed instance, so the constructor has to have run first.
        return firManager.isConnecting;
    }

    public static boolean IsSignedIn() {
        return firManager.is_signed_in;
    }

    public static void SignIn() {
        firManager.signIn();
    }

    public static void SignOut() {
        firManager.signOut();
    }

    public static String GetUserID() {
        return firManager.userID;
    }

    public static String GetUserEmail() {
        return firManager.email;
    }

    public static void Download() {
        firManager.loadData();
    }

    /**
     * Reads progress_data without the instance. It returns 0 for null data, a missing key or a
     * value getInt cannot convert. Example: with {"level": 3}, level gives 3 and coins gives 0.
     */
    public static int getServerProgress(String key) {
        if (progress_data != null && progress_data.has(key)) {
            try {
                return progress_data.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static boolean IsDownloading() {
        return firManager.isDownloading;
    }

    public static void SaveData() {
        firManager.saveData();
    }

    public static boolean IsUploading() {
        return firManager.isUploading;
    }

    public static void ResetData() {
        firManager.resetData();
    }
}
