package com.zenletia.lib.safecall;

import as.sad.fk.RemoteCall;
import as.sad.fk.ResultListener;

/**
 * Base for a command exposed under a fixed name; each run stores the listener that reply later
 * writes to.
 */
public abstract class NamedCommand implements RemoteCall {

    private ResultListener callback;
    private final String name;

    public NamedCommand(String name) {
        this.name = name;
    }

    protected abstract Object execute(String[] args);

    public final String getName() {
        return name;
    }

    /**
     * Before the first run, or after a run without a listener, there is no one to reply to, so
     * this does nothing.
     */
    public final void reply(String msg) {
        if (this.callback != null) {
            this.callback.onResult(msg);
        }
    }

    @Override
    public final Object run(ResultListener callback, String[] args) {
        // Each call replaces the stored listener, so replies after a newer run go to the newer
        // caller.
        this.callback = callback;
        return execute(args);
    }
}
