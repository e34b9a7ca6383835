package com.twitter.sdk.android.core;

/* Stand-in for the Twitter Kit class of this (obfuscated) name, called by TwitterLogin. There is no Twitter service here, and TwitterCore is not provided, so the Twitter login plugin never registers. */
public class q {
    public final String key;
    public final String secret;

    public q(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
