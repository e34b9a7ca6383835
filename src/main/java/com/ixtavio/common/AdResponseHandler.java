/*
 * Turns the JSON reply of an ad config request into one ad load. It copies the reply's report flag
 * and ecpm onto the loader and parses a weighted config into that loader's cache for this ad type.
 * It then draws an item and dispatches on its type to a banner, native feed, native SDK or splash
 * load, or to failure. Failure reaches the callback as code 3, and any Throwable is caught and
 * reported through the loader.
 */
package com.ixtavio.common;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.quabetra.AdResultCallback;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 广告接口调用返回信息处理
 *
 */
public class AdResponseHandler implements AdLoader.JsonCallback {
    /**
     * All state is fixed at construction and the handler keeps nothing between calls; mutable
     * state such as ecpm, priceLevel and the caches lives on the loader.
     */
    public final Activity activity;
    public final AdResultCallback callback;
    public final String defaultUrl;
    public final String adType;
    public final ViewGroup loadlayout;
    public final AdLoader loader;

    public AdResponseHandler(AdLoader loader,AdResultCallback callback, String defaultUrl, String adType,
                             Activity activity, ViewGroup layout) {
        this.loader=loader;
        this.callback = callback;
        this.defaultUrl = defaultUrl;
        this.adType = adType;
        this.activity = activity;
        loadlayout = layout;
    }

    @Override
    public void onResult(String jsonResult) {
        try {
            // A null or empty reply fails with code 3 before any parsing.
            if (TextUtils.isEmpty(jsonResult)) {
                if (callback != null) {
                    callback.result(3);
                }
                return;
            }
            JSONObject json = new JSONObject(jsonResult);
            // A success value of 0, including a missing key, later tears down the banner and fails
            // the request.
            int success = json.optInt(StringDecoder.decode(""));
            int ecpm = json
                    .optInt(StringDecoder.decode(""));
            // This value is read and discarded.
            json.optInt(StringDecoder.decode(""));
            // The report flag defaults to the loader's current setting, so a reply without that
            // key leaves reporting unchanged; only the value 1 turns it on.
            int report = json
                        .optInt(StringDecoder.decode(""), loader.reportEnabled ? 1
                        : 0);
            AdLoader.setReportEnabled(loader,report == 1?true:false) ;
            loader.ecpm=ecpm;
            String jsonAdTemplet = json
                        .optString(StringDecoder.decode(""));
            String jsonNativeAdvance = json
                        .optString(StringDecoder.decode(""));
            // used when the list is left empty after removing the SDK types
            String fallbackConfig = TextUtils.isEmpty(jsonAdTemplet) ? defaultUrl : jsonAdTemplet;
            // The config prefers the native string, then the template string, then defaultUrl; the
            // fallback skips the native string. Example: template "A" and native "" give config
            // "A" and fallback "A".
            String config = TextUtils.isEmpty(jsonNativeAdvance) ? jsonAdTemplet : jsonNativeAdvance;
            if (TextUtils.isEmpty(config)) {
                config = defaultUrl;
            }
            WeightedList weightedList;
                // adType selects which of the loader's two caches is filled and drawn from; any
                // non-matching value uses the native cache.
                if (StringDecoder.decode("").equals(
                    adType)) {
                weightedList = loader.templetCache;
            } else {
                weightedList=loader.nativeAdvanceCache;
            }
            if (!TextUtils.isEmpty(config)) {
                weightedList.parseConfig(config);
            }
            // When SDK-backed loading is off, the SDK item types are stripped. If nothing remains,
            // fallbackConfig is parsed so that banner or feed items can still be drawn. Example: a
            // config holding only type 3 items is emptied and then refilled from fallbackConfig.
            if (!loader.enabled || !loader.templetFlag) {
                weightedList.removeTypes(7, 2, 3, 8, 5, 4, 12);
                // The copy serves only the emptiness check below.
                ArrayList<WeightedList.ListItem> list =new ArrayList<WeightedList.ListItem>();
                if(weightedList.allItems.size()>0){
                    list.addAll(weightedList.allItems);
                }
                if(list.size()<=0){
                    weightedList.parseConfig(fallbackConfig);
                }
            }
            WeightedList.ListItem item = weightedList.next();
            // With success 0 the banner is destroyed and the failure goes unreported. With success
            // nonzero but no item, the failure is reported as an event.
            if (success == 0 || item == null) {
                if (success == 0) {
                    loader.destroyBanner();
                }
                if (callback != null) {
                    callback.result(3);
                }
                if(success!=0){
                    loader.reportEventDetail(activity, "", "", adType, -1, 3, -1,
                            StringDecoder.decode(""));
                }
                return;
            }
            int type = item.type;
                // SDK-backed types pass only while priceLevel is below the item weight, the loader
                // is enabled and the limiter grants its key within 30000 ms. Each pass raises
                // priceLevel, so with weight 2 and priceLevel 0 two passes succeed (0→1, 1→2) and
                // the third draws another item.
                if (type == 10
                        || type == 2
                        || type == 3
                        || type == 8
                        || type == 5
                        || type == 4
                        || type == 12) {
                    if (loader.priceLevel < item.weight
                            && loader.enabled
                            && RateLimiter
                                    .tryAcquire(
                                            StringDecoder
                                                    .decode(""),
                                            30000L)) {
                        loader.priceLevel++;
                    } else {
                        // The replacement item is not gated again; if it is an SDK type, the
                        // dispatch below still requires loader.enabled.
                        item = weightedList.next();
                        if (item == null) {
                            if (callback != null) {
                                callback.result(3);
                            }
                            return;
                        }
                    }
                }
            // Types 1 and 6 take the same feed path; type 7 and any unlisted type end in the final
            // failure branch.
            if (item.type == 0) {
                loader.loadBannerAd(activity, item.host, loadlayout, callback);
            } else if (item.type == 1) {
                ScaleConfig.updateScale(activity,item.timeout);
                loader.loadNativeFeedAd(activity, item.host, loadlayout, callback,
                            item.timeout);
            } else if (item.type == 6) {
                ScaleConfig.updateScale(activity,item.timeout);
                loader.loadNativeFeedAd(activity, item.host, loadlayout, callback,
                            item.timeout);
            } else if (loader.enabled
                    && (item.type == 3
                            || item.type == 2
                            || item.type == 8
                            || item.type == 5 || item.type == 4)) {
                    // The key joins the item host and type for the native callback.
                    final String key = item.host
                            + StringDecoder.decode("") + item.type;
                final String slotType = StringDecoder
                            .decode("");
                loader.loadNativeAd(activity, slotType, StringDecoder.decode(""),
                            new NativeAdResponseCallback(loader, callback, key, slotType, activity));
            } else if (loader.enabled && item.type == 12) {
                if (callback != null) {
                    // Type 12 loads nothing; it reports 15 and then 3.
                    callback.result(15);
                    callback.result(3);
                }
            } else if (loader.enabled && item.type == 10) {
                AdSdkProxy.showSplashAdThrottled(activity, callback);
            } else {
                if (callback != null) {
                    callback.result(3);// 失败3
                }
            }
        } catch (Throwable e) {
            // Any Throwable, JSON parse errors included, posts 3 through the loader and reports
            // the message together with the raw reply.
            AdLoader.postResult(loader, callback, 3);
            loader.reportEventDetail(activity, "", "", adType, -1, 3, -1, e.getMessage()
                    + StringDecoder
                            .decode("")
                    + jsonResult);
        }
    }
}
