package com.ixtavio.common;

import java.io.File;

public class DiskCacheImpl extends DiskCache {
    public DiskCacheImpl(File file, File file2, StringConverter stringConverter) {
        super(file, file2, stringConverter);
    }
}
