package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for the Google Sign-In client (see GoogleSignIn). Nobody is signed in, so signing out
 * has nothing to end.
 */
public class GoogleSignInClient {
    public final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /**
     * Returns nothing in this stub; the library returns a Task.
     */
    public void signOut() {
    }
}
