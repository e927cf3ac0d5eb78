/* Stand-in for Firebase Auth's AuthCredential: a Google ID token, read for the claims it holds. */
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;

public class AuthCredential {
    private final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }

    /** The token's claims; fails when the token can't be read. */
    JSONObject claims() throws Exception {
        String payload = idToken.split("\\.")[1];
        return new JSONObject(new String(Base64.getUrlDecoder().decode(payload), StandardCharsets.UTF_8));
    }
}
