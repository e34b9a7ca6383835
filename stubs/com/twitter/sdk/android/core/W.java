package com.twitter.sdk.android.core;

import android.content.Context;

/* Stand-in for the Twitter Kit class of this (obfuscated) name, called by TwitterLogin. There is no Twitter service here, and TwitterCore is not provided, so the Twitter login plugin never registers. */
public class W {
    public Context context;
    public I logger;
    public q auth;
    public boolean debug;

    /** The builder. */
    public static class b {
        private final W config = new W();

        public b(Context context) {
            config.context = context;
        }

        public b N(I logger) {
            config.logger = logger;
            return this;
        }

        public b N(q auth) {
            config.auth = auth;
            return this;
        }

        public b N(boolean debug) {
            config.debug = debug;
            return this;
        }

        public W N() {
            return config;
        }
    }
}
