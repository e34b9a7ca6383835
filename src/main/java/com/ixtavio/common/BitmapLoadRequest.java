package com.ixtavio.common;

import android.graphics.BitmapFactory;
import android.os.Build;

import com.image.loader.core.assist.LoadCallback;
import com.image.loader.core.callback.LoaderCallback;
import com.image.loader.core.decode.DecodeScaleType;

public class BitmapLoadRequest {

    public final String uri;
    public final String cacheKey;
    public final ImageSource source;
    public final LoadCallback callback;
    public final LoaderCallback loaderCallback;
    public final Object extra;
    public final DecodeScaleType scaleType;
    public final boolean considerExif;
    public final BitmapFactory.Options decodeOptions;

    public BitmapLoadRequest(String uri, String cacheKey, String cacheDir,
                      ImageSource source,
                      LoadCallback callback,
                      LoaderCallback loaderCallback,
                      LoadOptions options) {
        this.uri = uri;
        this.cacheKey = cacheKey;
        this.source = source;
        this.scaleType = options.getScaleType();
        this.callback = callback;
        this.loaderCallback = loaderCallback;
        this.extra = options.getExtraData();
        this.considerExif = options.considerExif;
        this.decodeOptions = new BitmapFactory.Options();
        copyOptions(options.getDecodeOptions(), this.decodeOptions);
    }

    public final void copyOptions(BitmapFactory.Options source, BitmapFactory.Options target) {
        target.inDensity = source.inDensity;
        target.inDither = source.inDither;
        target.inInputShareable = source.inInputShareable;
        target.inJustDecodeBounds = source.inJustDecodeBounds;
        target.inPreferredConfig = source.inPreferredConfig;
        target.inPurgeable = source.inPurgeable;
        target.inSampleSize = source.inSampleSize;
        target.inScaled = source.inScaled;
        target.inScreenDensity = source.inScreenDensity;
        target.inTargetDensity = source.inTargetDensity;
        target.inTempStorage = source.inTempStorage;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            target.inPreferQualityOverSpeed = source.inPreferQualityOverSpeed;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            target.inBitmap = source.inBitmap;
            target.inMutable = source.inMutable;
        }
    }
}
