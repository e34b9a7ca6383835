package com.ixtavio.common;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

public class ComparingBitmapCache implements BitmapCache {
    public final BitmapCache delegate;
    public final Comparator<String> keyComparator;

    public ComparingBitmapCache(BitmapCache delegate, Comparator<String> keyComparator) {
        this.delegate = delegate;
        this.keyComparator = keyComparator;
    }

    @Override
    public Bitmap get(String key) {
        return delegate.get(key);
    }

    @Override
    public boolean put(String key, Bitmap bitmap) {
        synchronized (delegate) {
            String k0 = null;
            Iterator<String> iterator = delegate.keys().iterator();
            while (iterator.hasNext()) {
                String k = iterator.next();
                if (keyComparator.compare(key, k) == 0) {
                    k0 = k;
                    break;
                }
            }
            if (k0 != null) {
                delegate.remove(k0);
            }
            return delegate.put(key, bitmap);
        }
    }

    @Override
    public Collection<String> keys() {
        return delegate.keys();
    }

    @Override
    public Bitmap remove(String key) {
        return delegate.remove(key);
    }
}
