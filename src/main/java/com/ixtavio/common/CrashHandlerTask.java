package com.ixtavio.common;

/**
 * Runs on the main looper once the crash handler is installed and tells it which thread is the
 * main one.
 */
public class CrashHandlerTask implements Runnable {

    public final CrashHandler handler;

    public CrashHandlerTask(CrashHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Records whichever thread runs this, so it must be posted to the main looper.
        handler.mainThread = Thread.currentThread();
    }
}
