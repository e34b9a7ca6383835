package com.twitter.sdk.android.core;

/* Stand-in for the Twitter Kit class of this (obfuscated) name, called by TwitterLogin. There is no Twitter service here, and TwitterCore is not provided, so the Twitter login plugin never registers. */
public class M {
    private static final M INSTANCE = new M();
    private final Sessions sessions = new Sessions();

    public static M N() {
        return INSTANCE;
    }

    /** The session manager. */
    public Sessions U() {
        return sessions;
    }

    public static class Sessions {
        private A active;

        /** The active session; nobody signs in here, so there is none. */
        public A o() {
            return active;
        }

        /** Ends the active session. */
        public void Q() {
            active = null;
        }
    }
}
