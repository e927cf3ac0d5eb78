/*
 * Stand-in for Firebase Auth; its server is not here. Signing in with a Google credential makes
 * the user that the ID token names (claims "sub" and "email") the current user, for the whole
 * process, as a kept session would be.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

public final class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            JSONObject claims = credential.claims();
            currentUser = new FirebaseUser(claims.getString("sub"), claims.optString("email"));
            return Tasks.forResult(new AuthResult());
        } catch (Exception e) {
            return Tasks.forException(new IllegalArgumentException("The credential's token can't be read", e));
        }
    }
}
