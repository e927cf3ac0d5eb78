/* Stand-in for Firebase Auth's FirebaseUser: a user's id and email, re-authenticated and deleted. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Reauthentication only checks the token's "sub" claim against the uid, and delete always
 * succeeds, whereas Firebase can demand a recent sign-in.
 */
public final class FirebaseUser {
    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        try {
            if (!uid.equals(credential.claims().getString("sub"))) {
                throw new IllegalArgumentException("The credential names another user");
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> delete() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() == this) {
            auth.signOut();
        }
        return Tasks.forResult(null);
    }
}
