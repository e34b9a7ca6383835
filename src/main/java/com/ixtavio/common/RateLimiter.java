package com.ixtavio.common;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets an action of a key through at most once in the given time.
 */
public final class RateLimiter {

    private static final Map<String, Long> lastTimes = new HashMap<>();

    public static synchronized boolean tryAcquire(String key, long intervalMs) {
        // elapsedRealtime only moves forward and counts deep sleep, so clock changes neither
        // reopen nor block the window.
        long now = SystemClock.elapsedRealtime();
        Long last = lastTimes.get(key);
        // An unseen key passes; a refused call keeps the stored time, so the window counts from
        // the last allowed call.
        if (last != null && now - last < intervalMs) {
            return false;
        }
        lastTimes.put(key, now);
        return true;
    }
}
