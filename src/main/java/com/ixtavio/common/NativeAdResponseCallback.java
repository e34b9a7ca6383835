package com.ixtavio.common;

import android.app.Activity;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.quabetra.AdResultCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public class NativeAdResponseCallback implements AdLoader.JsonCallback {
    public final String posId;
    public final String slotType;
    public final Activity activity;
    public final AdLoader manager;
    public final AdResultCallback callback;

    public NativeAdResponseCallback(AdLoader manager, AdResultCallback callback, String posId, String slotType, Activity activity) {
        this.manager = manager;
        this.callback = callback;
        this.posId = posId;
        this.slotType = slotType;
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                if (this.callback != null) {
                    this.callback.result(3);
                }
                return;
            }
            JSONObject json = new JSONObject(result);
            int code = json.optInt(StringDecoder.decode(""));
            int ecpm = json.optInt(StringDecoder.decode(""));
            json.optInt(StringDecoder.decode(""));
            String jsonPosId = json.optString(StringDecoder.decode(""));
            AdLoader.setReportEnabled(this.manager, json.optInt(StringDecoder.decode(""), this.manager.reportEnabled ? 1 : 0) == 1);
            String posConfig = json.optString(StringDecoder.decode(""));
            if (TextUtils.isEmpty(jsonPosId)) {
                jsonPosId = this.posId;
            }
            if (TextUtils.isEmpty(posConfig)) {
                posConfig = jsonPosId;
            }
            this.manager.ecpm = ecpm;
            WeightedList weightedList = this.manager.rewardCache;
            if (StringDecoder.decode("").equals(this.slotType)) {
                weightedList = this.manager.splashCache;
            }
            if (!TextUtils.isEmpty(posConfig)) {
                weightedList.parseConfig(posConfig);
            }
            if (!this.manager.enabled) {
                weightedList.removeTypes(new int[]{4});
                ArrayList arrayList = new ArrayList();
                if (weightedList.allItems.size() > 0) {
                    arrayList.addAll(weightedList.allItems);
                }
                if (arrayList.size() <= 0) {
                    weightedList.parseConfig(jsonPosId);
                }
            }
            WeightedList.ListItem next = weightedList.next();
            if (code == 0 || next == null) {
                if (this.callback != null) {
                    this.callback.result(3);
                }
                if (code != 0) {
                    this.manager.reportEventDetail(this.activity, "", "", this.slotType, -1, 3, -1, StringDecoder.decode(""));
                    return;
                }
                return;
            }
            if (next.type == 10 || next.type == 4) {
                if (this.manager.retryCount >= next.weight || !this.manager.enabled || !RateLimiter.tryAcquire(StringDecoder.decode(""), 30000L)) {
                    next = weightedList.next();
                    if (next == null) {
                        if (this.callback != null) {
                            this.callback.result(3);
                            return;
                        }
                        return;
                    }
                } else {
                    this.manager.retryCount++;
                }
            }
            this.manager.destroyAllAds();
            if (next.type == 3) {
                boolean fullScreen = true;
                if (!this.manager.enabled || next.timeout != -1) {
                    fullScreen = false;
                }
                this.manager.loadNativeContainerAd(this.activity, next.host, fullScreen, this.callback);
            } else if (next.type == 2) {
                this.manager.loadInterstitialAd(this.activity, next.host, this.callback);
            } else if (next.type == 8) {
                this.manager.loadNativeTempletAd(this.activity, next.host, this.callback);
            } else if (next.type == 5) {
                this.manager.destroyAllAds();
                StringDecoder.decode("");
                (this.manager.interstitialVideoAd = new InterstitialVideoAd(this.activity, next.host,
                        new InterstitialVideoListener(this.manager, this.callback, this.activity, next.host))).loadAd();
            } else if (!this.manager.enabled) {
                if (this.callback == null) {
                    return;
                }
                this.callback.result(3);
            } else if (next.type == 4) {
                this.manager.requestAdConfig(this.activity, this.callback, next.host + StringDecoder.decode("") + next.type);
            } else if (next.type != 10) {
                if (this.callback == null) {
                    return;
                }
                this.callback.result(3);
            } else {
                AdSdkProxy.showSplashAdThrottled(this.activity, this.callback);
            }
        } catch (Throwable th) {
            AdLoader.postResult(this.manager, this.callback, 3);
            this.manager.reportEventDetail(this.activity, "", "", this.slotType, -1, 3, -1, th.getMessage() + StringDecoder.decode("") + result);
        }
    }
}
