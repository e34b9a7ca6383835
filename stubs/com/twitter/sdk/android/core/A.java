package com.twitter.sdk.android.core;

/* Stand-in for the Twitter Kit class of this (obfuscated) name, called by TwitterLogin. There is no Twitter service here, and TwitterCore is not provided, so the Twitter login plugin never registers. */
public class A {
    private final String userName;
    private final Object authToken;
    private final long userId;

    public A(String userName, Object authToken, long userId) {
        this.userName = userName;
        this.authToken = authToken;
        this.userId = userId;
    }

    /** The user name. */
    public String C() {
        return userName;
    }

    /** The auth token. */
    public Object N() {
        return authToken;
    }

    /** The user id. */
    public long Q() {
        return userId;
    }
}
