package com.ixtavio.common;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShowCounter {
    public static final String KEY_PREFIX = StringDecoder.decode("");
    public Map<String, Integer> showCountMap = new HashMap();

    public static class Holder {
        public static final ShowCounter INSTANCE = new ShowCounter();
    }

    public ShowCounter() {
    }

    public int getShowCount(Context context, int side) {
        int count;
        synchronized (this.showCountMap) {
            String key = KEY_PREFIX + side;
            if (this.showCountMap.containsKey(key)) {
                count = this.showCountMap.get(key).intValue();
            } else {
                count = AdUtils.getIntValue(context, key, 0);
                this.showCountMap.put(key, Integer.valueOf(count));
            }
        }
        return count;
    }

    public void incrementShowCount(Context context, int side, int event) {
        int count = 1;
        if (4 == event) {
            synchronized (this.showCountMap) {
                String key = KEY_PREFIX + side;
                int next;
                if (this.showCountMap.containsKey(key)) {
                    next = this.showCountMap.get(key).intValue() + 1;
                    if (next >= 1) {
                        count = next;
                    }
                    this.showCountMap.put(key, Integer.valueOf(count));
                } else {
                    next = AdUtils.getIntValue(context, key, 0) + 1;
                    if (next >= 1) {
                        count = next;
                    }
                    this.showCountMap.put(key, Integer.valueOf(count));
                }
                AdUtils.putCachedInt(context, key, count);
            }
        }
    }
}
