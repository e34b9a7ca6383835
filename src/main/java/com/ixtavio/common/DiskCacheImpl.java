package com.ixtavio.common;

import java.io.File;

public class DiskCacheImpl extends DiskCache {
    public DiskCacheImpl(File cacheDir, File reserveCacheDir, StringConverter fileNameConverter) {
        super(cacheDir, reserveCacheDir, fileNameConverter);
    }
}
