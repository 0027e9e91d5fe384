/*
 * The cancelled code is CommonStatusCodes.CANCELED, unlike the library's own 12501.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.CommonStatusCodes;

/**
 * Stand-in for Google Sign-In's status codes (Google Sign-In needs Google Play services on the
 * device): the code of a sign-in the user cancelled.
 */
public final class GoogleSignInStatusCodes {
    public static final int SIGN_IN_CANCELLED = CommonStatusCodes.CANCELED;

    private GoogleSignInStatusCodes() {
    }
}
