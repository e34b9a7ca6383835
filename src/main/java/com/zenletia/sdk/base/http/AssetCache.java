/*
 * Supplies parsed API data from a database cache and falls back to a bundled asset file. load
 * returns the cached text when its stored version is current. Otherwise it reads and parses the
 * asset and writes it to the cache, tagged with the current SDK version code. save inserts a new
 * record or updates the text and version of the existing one. Records are keyed by main key, extra
 * key and asset name.
 */
package com.zenletia.sdk.base.http;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.zenletia.internal.sdk.base.BaseDatabase;
import com.zenletia.internal.sdk.base.SdkStore;
import com.zenletia.sdk.base.bean.HttpApiCache;
import com.zenletia.sdk.base.log.StreamUtils;

import java.io.InputStream;

// 本地缓存管理（asset + 数据库）
public class AssetCache {

    public AssetManager assets;

    public AssetCache(Context context) {
        assets = context.getAssets();
    }

    /**
     * Any failure, such as a missing asset or unparsable text, is printed and yields null. The
     * stream is closed in finally either way.
     */
    private CacheEntry load(String assetName, ResponseParser parser) {
        InputStream stream = null;
        try {
            stream = assets.open(assetName);
            String text = new StreamUtils().readStream(stream);
            return parser.parse(text);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(stream);
        }
        return null;
    }

    private CacheEntry loadAndStore(String assetName, String mainKey, String extKey, ResponseParser parser) {
        CacheEntry entry = load(assetName, parser);
        // Only successful parses are cached, so a bad asset leaves the database untouched and the
        // next load tries the asset again.
        if (entry != null) {
            HttpApiCache cache = new HttpApiCache();
            cache.mainKey = mainKey;
            cache.extKey = extKey;
            cache.assetName = assetName;
            cache.version = SdkStore.getInstance().getVersionCode();
            cache.data = entry.text;
            cache.modTime = cache.creTime = System.currentTimeMillis();
            BaseDatabase.getInstance().saveApiCache(cache);
        }
        return entry;
    }

    public CacheEntry load(String mainKey, String extKey, String assetName, ResponseParser parser) {
        HttpApiCache cache = BaseDatabase.getInstance().queryApiCache(mainKey, extKey, assetName);
        // 不存在数据库内容
        if (cache == null) {
            if (!TextUtils.isEmpty(assetName)) {
                return loadAndStore(assetName, mainKey, extKey, parser);
            }
            return null;
        }
        // 数据库存放的API版本小于平台版本
        int versionCode = SdkStore.getInstance().getVersionCode();
        // Example: a record stored under version code 5 is reread from the asset once the SDK
        // reports 6; equal or lower SDK codes use the stored text.
        if (versionCode > cache.version) {
            return loadAndStore(assetName, mainKey, extKey, parser);
        }
        // 直接可用的
        return parser.parse(cache.data);
    }

    public void save(String mainKey, String extKey, String assetName, CacheEntry entry) {
        HttpApiCache cache = BaseDatabase.getInstance().queryApiCache(mainKey, extKey, assetName);
        if (cache == null) {
            HttpApiCache newCache = new HttpApiCache();
            newCache.mainKey = mainKey;
            newCache.extKey = extKey;
            newCache.assetName = assetName;
            newCache.version = SdkStore.getInstance().getVersionCode();
            newCache.data = entry.text;
            newCache.modTime = newCache.creTime = System.currentTimeMillis();
            BaseDatabase.getInstance().saveApiCache(newCache);
        } else {
            BaseDatabase.getInstance().updateApiCache(cache.id, SdkStore.getInstance().getVersionCode(), entry.text);
        }
    }
}
