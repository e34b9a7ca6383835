package com.ixtavio.common;

import java.io.File;

/**
 * A disk cache of images: its folder, the folder used when that one can't be had, and how an
 * image url becomes a file name.
 */
public class DiskCache {
    public final File cacheDir;
    public final File reserveCacheDir;
    public final StringConverter fileNameConverter;

    /**
     * Stores the folders and the converter as given; nothing here creates or checks the folders.
     */
    public DiskCache(File cacheDir, File reserveCacheDir, StringConverter fileNameConverter) {
        this.cacheDir = cacheDir;
        this.reserveCacheDir = reserveCacheDir;
        this.fileNameConverter = fileNameConverter;
    }
}
