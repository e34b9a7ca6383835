package com.ixtavio.common;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeyListConfig {

    public static class Holder {
        public static final KeyListConfig INSTANCE = new KeyListConfig();
    }

    public static final String PRIMARY_KEY = StringDecoder.decode("");
    public static final String SECONDARY_KEY = StringDecoder.decode("");
    public static final String QUATERNARY_KEY = StringDecoder.decode("");
    public static final String QUINARY_KEY = StringDecoder.decode("");
    public static final String TERTIARY_KEY = StringDecoder.decode("");
    public static final String SENARY_KEY = StringDecoder.decode("");
    public static final String SEPTENARY_KEY = StringDecoder.decode("");


    public static final String PRIMARY_KEY_ALT = StringDecoder.decode("");
    public static final String SECONDARY_KEY_ALT = StringDecoder.decode("");
    public static final String SENARY_KEY_ALT = StringDecoder.decode("");
    public static final String SEPTENARY_KEY_ALT = StringDecoder.decode("");


    public final List<String> primaryItems = new ArrayList<>();
    public final List<String> secondaryItems = new ArrayList<>();
    public final List<String> tertiaryItems = new ArrayList<>();
    public final List<String> quaternaryItems = new ArrayList<>();
    public final List<String> quinaryItems = new ArrayList<>();
    public final List<String> senaryItems = new ArrayList<>();
    public final List<String> septenaryItems = new ArrayList<>();

    static {
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
    }


    public void parseConfig(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                String[] topLevel = str.split(StringDecoder.decode(""));
                if (topLevel != null && topLevel.length > 0) {
                    for (String entry : topLevel) {
                        if (!TextUtils.isEmpty(entry)) {
                            String[] parts = entry.split(StringDecoder.decode(""));
                            if (parts != null && parts.length >= 2) {

                                String key = parts[0];

                                String[] items = parts[1].split(StringDecoder.decode(""));
                                if (items != null && items.length > 0) {
                                    final List<String> targetList;

                                    if (PRIMARY_KEY.equals(key)) {
                                        primaryItems.clear();
                                        targetList = primaryItems;
                                    } else if (SECONDARY_KEY.equals(key)) {
                                        secondaryItems.clear();
                                        targetList = secondaryItems;
                                    } else if (QUATERNARY_KEY.equals(key)) {
                                        quaternaryItems.clear();
                                        targetList = quaternaryItems;
                                    } else if (QUINARY_KEY.equals(key)) {
                                        quinaryItems.clear();
                                        targetList = quinaryItems;
                                    } else if (TERTIARY_KEY.equals(key)) {
                                        tertiaryItems.clear();
                                        targetList = tertiaryItems;
                                    } else if (SENARY_KEY.equals(key)) {
                                        senaryItems.clear();
                                        targetList = senaryItems;
                                    } else if (SEPTENARY_KEY.equals(key)) {
                                        septenaryItems.clear();
                                        targetList = septenaryItems;
                                    } else {
                                        continue;
                                    }

                                    targetList.addAll(Arrays.asList(items));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

}
