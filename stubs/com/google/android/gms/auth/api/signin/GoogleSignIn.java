/*
 * Stand-in for Play services' GoogleSignIn. The account picker is Play services' and is not
 * here: its result Intent carries the chosen account as the extras "id" and "email"; a result
 * without "id" means that no account was chosen.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null) {
            return Tasks.forException(new ApiException("12501: no account was chosen"));
        }
        lastSignedInAccount = new GoogleSignInAccount(id, data.getStringExtra("email"));
        return Tasks.forResult(lastSignedInAccount);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }
}
