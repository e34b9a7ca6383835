package com.twitter.sdk.android.core.identity;

/* Stand-in for the Twitter Kit class of this (obfuscated) name, called by TwitterLogin. There is no Twitter service here, and TwitterCore is not provided, so the Twitter login plugin never registers. */
public class p {
    /** Hands on an activity result; no sign-in is ever started here, so there is none to finish. */
    public void N(int requestCode, int resultCode, android.content.Intent data) {
    }
}
