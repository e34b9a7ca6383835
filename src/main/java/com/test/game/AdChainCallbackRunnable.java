package com.test.game;

/**
 * Delayed check posted on code 2; it does nothing once the chain has seen code 4.
 */
public class AdChainCallbackRunnable implements Runnable {
    public final AdChainCallback outer;

    public AdChainCallbackRunnable(AdChainCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (!AdChainCallback.isHandled(outer)) {
            AdChainCallback.runPreloadCheck(outer);
        }
    }
}
