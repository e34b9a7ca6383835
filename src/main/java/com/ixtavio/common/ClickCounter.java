package com.ixtavio.common;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Click counts per side, kept in a map and mirrored to storage under KEY_PREFIX + side.
 * Holder.INSTANCE is the shared counter.
 */
public class ClickCounter {
    public static final String KEY_PREFIX = StringDecoder.decode("");
    public Map<String, Integer> clickCountMap = new HashMap();

    public static class Holder {
        public static final ClickCounter INSTANCE = new ClickCounter();
    }

    public ClickCounter() {
    }

    /**
     * The first read of a side loads the stored value, or 0 if there is none, and caches it. Later
     * reads use only the map.
     */
    public int getClickCount(Context context, int side) {
        int count;
        synchronized (this.clickCountMap) {
            String key = KEY_PREFIX + side;
            if (this.clickCountMap.containsKey(key)) {
                count = this.clickCountMap.get(key).intValue();
            } else {
                count = AdUtils.getIntValue(context, key, 0);
                this.clickCountMap.put(key, Integer.valueOf(count));
            }
        }
        return count;
    }

    /**
     * Only event 4 counts; any other event changes nothing. After a counted event the value is at
     * least 1: if +1 wraps to a negative number, it is reset to 1.
     */
    public void incrementClickCount(Context context, int side, int event) {
        int count = 1;
        if (4 == event) {
            synchronized (this.clickCountMap) {
                String key = KEY_PREFIX + side;
                int next;
                if (this.clickCountMap.containsKey(key)) {
                    next = this.clickCountMap.get(key).intValue() + 1;
                    if (next >= 1) {
                        count = next;
                    }
                    this.clickCountMap.put(key, Integer.valueOf(count));
                } else {
                    next = AdUtils.getIntValue(context, key, 0) + 1;
                    if (next >= 1) {
                        count = next;
                    }
                    this.clickCountMap.put(key, Integer.valueOf(count));
                }
                // The write stays inside the lock so stored values follow the order of the
                // increments.
                AdUtils.putCachedInt(context, key, count);
            }
        }
    }
}
