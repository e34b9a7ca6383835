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
        int intValue;
        synchronized (this.showCountMap) {
            String str = KEY_PREFIX + side;
            if (this.showCountMap.containsKey(str)) {
                intValue = this.showCountMap.get(str).intValue();
            } else {
                int intValue2 = AdUtils.getIntValue(context, str, 0);
                this.showCountMap.put(str, Integer.valueOf(intValue2));
                intValue = intValue2;
            }
        }
        return intValue;
    }

    public void incrementShowCount(Context context, int side, int event) {
        int i = 1;
        if (4 == event) {
            synchronized (this.showCountMap) {
                String str = KEY_PREFIX + side;
                int i2;
                if (this.showCountMap.containsKey(str)) {
                    i2 = this.showCountMap.get(str).intValue() + 1;
                    if (i2 >= 1) {
                        i = i2;
                    }
                    this.showCountMap.put(str, Integer.valueOf(i));
                } else {
                    i2 = AdUtils.getIntValue(context, str, 0) + 1;
                    if (i2 >= 1) {
                        i = i2;
                    }
                    this.showCountMap.put(str, Integer.valueOf(i));
                }
                AdUtils.putCachedInt(context, str, i);
            }
        }
    }
}
