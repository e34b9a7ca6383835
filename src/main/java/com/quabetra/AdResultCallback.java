package com.quabetra;

/**
 * Receives the result codes of an ad request or show.
 */
public abstract class AdResultCallback {
    /**
     * Called once per reported event, with the code chosen by the reporting listener.
     */
    public abstract void result(int code);
}
