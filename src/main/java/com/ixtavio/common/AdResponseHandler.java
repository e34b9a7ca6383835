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
    public final Activity activity;
    public final AdResultCallback callback;
    public final String defaultUrl;
    public final String adType;
    public final ViewGroup loadlayout;
    public final AdLoader loader;

    public AdResponseHandler(AdLoader loader,AdResultCallback callback, String url, String t,
                             Activity activity, ViewGroup layout) {
        this.loader=loader;
        this.callback = callback;
        this.defaultUrl = url;
        adType = t;
        this.activity = activity;
        loadlayout = layout;
    }

    @Override
    public void onResult(String jsonResult) {
        try {
            if (TextUtils.isEmpty(jsonResult)) {
                if (callback != null) {
                    callback.result(3);
                }
                return;
            }
            JSONObject json = new JSONObject(jsonResult);
            JSONObject jsonAdData = json;
            int success = json.optInt(StringDecoder.decode(""));
            int netCode = json
                    .optInt(StringDecoder.decode(""));
            json.optInt(StringDecoder.decode(""));
            int report = jsonAdData
                        .optInt(StringDecoder.decode(""), loader.reportEnabled ? 1
                        : 0);
            AdLoader.setReportEnabled(loader,report == 1?true:false) ;
            loader.ecpm=netCode;
            String jsonAdTemplet = jsonAdData
                        .optString(StringDecoder.decode(""));
            String jsonNativeAdvance = jsonAdData
                        .optString(StringDecoder.decode(""));
            // used when the list is left empty after removing the SDK types
            String fallbackConfig = TextUtils.isEmpty(jsonAdTemplet) ? defaultUrl : jsonAdTemplet;
            String config = TextUtils.isEmpty(jsonNativeAdvance) ? jsonAdTemplet : jsonNativeAdvance;
            if (TextUtils.isEmpty(config)) {
                config = defaultUrl;
            }
            WeightedList weightedList;
                if (StringDecoder.decode("").equals(
                    adType)) {
                weightedList = loader.templetCache;
            } else {
                weightedList=loader.nativeAdvanceCache;
            }
            if (!TextUtils.isEmpty(config)) {
                weightedList.parseConfig(config);
            }
            if (!loader.enabled || !loader.templetFlag) {
                weightedList.removeTypes(7, 2, 3, 8, 5, 4, 12);
                ArrayList<WeightedList.ListItem> list =new ArrayList<WeightedList.ListItem>();
                if(weightedList.allItems.size()>0){
                    list.addAll(weightedList.allItems);
                }
                if(list.size()<=0){
                    weightedList.parseConfig(fallbackConfig);
                }
            }
            WeightedList.ListItem item = weightedList.next();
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
            int T = item.type;
                if (T == 10
                        || T == 2
                        || T == 3
                        || T == 8
                        || T == 5
                        || T == 4
                        || T == 12) {
                    if (loader.priceLevel < item.weight
                            && loader.enabled
                            && RateLimiter
                                    .tryAcquire(
                                            StringDecoder
                                                    .decode(""),
                                            30000L)) {
                        loader.priceLevel++;
                    } else {
                        item = weightedList.next();
                        if (item == null) {
                            if (callback != null) {
                                callback.result(3);
                            }
                            return;
                        }
                    }
                }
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
                    final String key = item.host
                            + StringDecoder.decode("") + item.type;
                final String pid = StringDecoder
                            .decode("");
                loader.loadNativeAd(activity, pid, StringDecoder.decode(""),
                            new NativeAdResponseCallback(loader, callback, key, pid, activity));
            } else if (loader.enabled && item.type == 12) {
                if (callback != null) {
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
            AdLoader.postResult(loader, callback, 3);
            loader.reportEventDetail(activity, "", "", adType, -1, 3, -1, e.getMessage()
                    + StringDecoder
                            .decode("")
                    + jsonResult);
        }
    }
}
