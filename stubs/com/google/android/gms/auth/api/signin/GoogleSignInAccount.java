/*
 * Holds only the e-mail and ID token.
 */
package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's account: the signed-in e-mail and the ID token made for the
 * server (null when the options asked for none).
 */
public class GoogleSignInAccount {
    final String email;
    private final String idToken;

    GoogleSignInAccount(String email, String idToken) {
        this.email = email;
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
