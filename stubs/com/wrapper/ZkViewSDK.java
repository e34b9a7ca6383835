package com.wrapper;

/**
 * Stand-in for the ad engine's public entry point (not part of this code): only the key type of
 * a view's settings and the listener type that ViewManager hands on.
 */
public class ZkViewSDK {

    /** Keys of a view's settings; the engine's own keys are not known here. */
    public enum KEY {
    }

    /** Told by the engine about a view's events. */
    public interface ViewListener {
    }
}
