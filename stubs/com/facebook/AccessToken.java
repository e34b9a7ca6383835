package com.facebook;

/**
 * Stand-in for a Facebook access token (see FacebookSdk); nobody is signed in, so there is no
 * current one.
 */
public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    /**
     * Always null in this stub, unlike the SDK, which gives the signed-in user's token.
     */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }
}
