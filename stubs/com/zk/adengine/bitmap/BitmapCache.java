package com.zk.adengine.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zk.adengine.lk_interfaces.BitmapHandle;
import com.zk.adengine.lk_interfaces.EngineHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad engine's bitmap store (not part of this code): it makes and decodes
 * bitmaps and keeps them until cleared. Its own vibration is the engine's and does nothing here.
 */
public class BitmapCache {

    /** A bitmap handed to the engine. */
    public static class Entry implements BitmapHandle {
        public final Bitmap bitmap;

        Entry(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    private final List<Entry> entries = new ArrayList<>();
    public int screenWidth;
    public int screenHeight;
    public int flags;
    public EngineHost host;

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setHost(EngineHost host) {
        this.host = host;
    }

    public synchronized BitmapHandle createBitmap(int width, int height, Bitmap.Config config) {
        return keep(Bitmap.createBitmap(width, height, config));
    }

    /** Decodes the file; null when it can't be read. */
    public synchronized BitmapHandle loadBitmap(String path, float ratio, int maxWidth) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : keep(bitmap);
    }

    private BitmapHandle keep(Bitmap bitmap) {
        Entry entry = new Entry(bitmap);
        entries.add(entry);
        return entry;
    }

    public synchronized int size() {
        return entries.size();
    }

    public synchronized void clear() {
        for (Entry entry : entries) {
            entry.bitmap.recycle();
        }
        entries.clear();
    }

    public void vibrate(long milliseconds) {
    }

    public void release() {
        clear();
        host = null;
    }
}
