package com.ixtavio.common;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * Bitmap store addressed by string keys; keys() lists the entries it currently holds.
 */
public interface BitmapCache {
    Bitmap get(String key);

    Collection<String> keys();

    boolean put(String key, Bitmap bitmap);

    Bitmap remove(String key);
}
