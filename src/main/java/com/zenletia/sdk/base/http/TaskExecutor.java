/*
 * Runs request work on a pool of named threads and posts results through a Handler made on the
 * constructor's thread.
 */
package com.zenletia.sdk.base.http;

import android.os.Handler;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    public ThreadPoolExecutor executor;
    public Handler handler;

    public TaskExecutor() {
        // 只允许10个线程，其他放在缓冲队列中
        executor = new ThreadPoolExecutor(10, 20, 10, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), new HttpThreadFactory());
        handler = new Handler();
    }

    public void postToMain(Runnable runnable) {
        handler.post(runnable);
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    // 名字是 HTTP-Request-N
    public static class HttpThreadFactory implements ThreadFactory {

        public int threadIndex = 0;

        @Override
        public Thread newThread(Runnable r) {
            // Pre-increment makes the first thread name HTTP-Request-1.
            return new Thread(r, "HTTP-Request-" + String.valueOf(++threadIndex));
        }

    }
}
