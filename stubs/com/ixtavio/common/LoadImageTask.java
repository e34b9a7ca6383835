package com.ixtavio.common;

/**
 * Stand-in for the image library's progress report of a load task (the copy progress helper in
 * AdUtils posts it); it reports nothing further.
 */
public class LoadImageTask implements Runnable {
    public final com.U.U.U.b task;
    public final int current;
    public final int total;

    public LoadImageTask(com.U.U.U.b task, int current, int total) {
        this.task = task;
        this.current = current;
        this.total = total;
    }

    @Override
    public void run() {
    }
}
