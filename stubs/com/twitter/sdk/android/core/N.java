package com.twitter.sdk.android.core;

/* Stand-in for the Twitter Kit class of this (obfuscated) name, called by TwitterLogin. There is no Twitter service here, and TwitterCore is not provided, so the Twitter login plugin never registers. */
public class N {
    /** The token. */
    public String o;
}
