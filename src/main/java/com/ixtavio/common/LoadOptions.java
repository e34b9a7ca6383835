package com.ixtavio.common;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.image.loader.core.decode.DecodeScaleType;

public final class LoadOptions {

    public final int loadingResId;
    public final int failResId;
    public final int emptyResId;
    public final Drawable loadingDrawable;
    public final Drawable failDrawable;
    public final Drawable emptyDrawable;
    public final boolean cacheInMemory;
    public final boolean cacheOnDisk;
    public final boolean considerExif;
    public final DecodeScaleType scaleType;
    public final BitmapFactory.Options decodeOptions;
    public final int delayMillis;
    public final boolean resetBeforeLoad;
    public final Object extraData;
    public final BitmapProcessor preProcessor;
    public final BitmapProcessor postProcessor;
    public final ImageBitmapSetter displayer;
    public final Handler handler;
    public final boolean syncLoad;

    public static class Builder {

        public int loadingResId = 0;
        public int failResId = 0;
        public int emptyResId = 0;
        public Drawable loadingDrawable = null;
        public Drawable failDrawable = null;
        public Drawable emptyDrawable = null;
        public boolean cacheInMemory = false;
        public boolean cacheOnDisk = false;
        public boolean considerExif = false;
        public DecodeScaleType scaleType = DecodeScaleType.IN_SAMPLE_POWER_OF_2;
        public BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        public int delayMillis = 0;
        public boolean resetBeforeLoad = false;
        public Object extraData = null;
        public BitmapProcessor preProcessor = null;
        public BitmapProcessor postProcessor = null;
        public ImageBitmapSetter displayer = AdUtils.createBitmapSetter();
        public Handler handler = null;
        public boolean syncLoad = false;

    }

    public LoadOptions(Builder builder) {
        loadingResId = builder.loadingResId;
        failResId = builder.failResId;
        emptyResId = builder.emptyResId;
        loadingDrawable = builder.loadingDrawable;
        failDrawable = builder.failDrawable;
        emptyDrawable = builder.emptyDrawable;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        considerExif = builder.considerExif;
        scaleType = builder.scaleType;
        decodeOptions = builder.decodeOptions;
        delayMillis = builder.delayMillis;
        resetBeforeLoad = builder.resetBeforeLoad;
        extraData = builder.extraData;
        preProcessor = builder.preProcessor;
        postProcessor = builder.postProcessor;
        displayer = builder.displayer;
        handler = builder.handler;
        syncLoad = builder.syncLoad;
    }

    public BitmapFactory.Options getDecodeOptions() {
        return decodeOptions;
    }



    public ImageBitmapSetter getDisplayer() {
        return displayer;
    }



    public Object getExtraData() {
        return extraData;
    }



    public DecodeScaleType getScaleType() {
        return scaleType;
    }

    public boolean isResetBeforeLoad() {
        return resetBeforeLoad;
    }

    public boolean isSyncLoad() {
        return syncLoad;
    }

}
