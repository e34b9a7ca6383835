package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Sign-In (Play services). There is no Google account service here: nobody
 * is ever signed in, and a sign-in result always answers cancelled.
 */
public class GoogleSignIn {

    /** Status code of a cancelled sign-in. */
    public static final int SIGN_IN_CANCELLED = 12501;

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Fails with a plain Exception in this stub, not the library's ApiException.
        return new Task<>(null, new Exception(SIGN_IN_CANCELLED + ": sign-in cancelled"));
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** Like the library, throws NullPointerException for a null context. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        java.util.Objects.requireNonNull(context);
        return null;
    }
}
