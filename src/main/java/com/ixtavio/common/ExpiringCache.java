/*
 * String cache whose entries go stale after a set lifetime. Age is measured with the boot-relative
 * clock, so wall-clock changes have no effect. All map access holds the map's lock, and stale
 * entries are never removed, only ignored.
 */
package com.ixtavio.common;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ExpiringCache {
    public final Map<String, Entry> entries = new HashMap<>();
    /**
     * Lifetime in milliseconds; setExpireMillis keeps it within 30 to 600 seconds.
     */
    public long expireMillis = 120000;// 默认120 seconds

    public ExpiringCache() {
    }

    public ExpiringCache(long expireMillis) {
        setExpireMillis(expireMillis);
    }

    public class Entry {
        public long timestamp;
        public String value;
    }

    /**
     * Returns "" for an empty key, a miss or a stale entry, so callers cannot tell these apart
     * from a stored empty value.
     */
    public String get(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        synchronized (entries) {
            Entry entry = entries.get(key);
            if (entry != null) {
                long now = SystemClock.elapsedRealtime();
                if (0 <= now - entry.timestamp && now - entry.timestamp <= expireMillis) {
                    // 命中
                    return entry.value;
                }
            }
            // 未命中
            return "";
        }
    }

    public void setExpireMillis(long expireMillis) {
        this.expireMillis = expireMillis;

        // Out-of-range values reset to the default rather than being clamped: 10000 becomes
        // 120000, while 300000 is kept.
        if (this.expireMillis < 30 * 1000
                || this.expireMillis > 600 * 1000) {
            this.expireMillis = 120 * 1000L;
        }
    }

    public void put(String key, String value) {
        synchronized (entries) {
            Entry entry = new Entry();
            entry.value = value;
            // Each put restarts the entry's lifetime.
            entry.timestamp = SystemClock.elapsedRealtime();
            entries.put(key, entry);
        }
    }

}
