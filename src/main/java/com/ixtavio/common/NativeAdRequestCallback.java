package com.ixtavio.common;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.quabetra.AdResultCallback;

import org.json.JSONObject;

/**
 * Handles the config reply: it picks a position id, then starts the load for the scene. Every
 * failure path reports result 3.
 */
public class NativeAdRequestCallback implements AdLoader.JsonCallback {
    public final Activity activity;
    public final AdLoader controller;
    public final String defaultPosId;
    public final AdResultCallback resultCallback;
    public final String scene;

    public NativeAdRequestCallback(AdLoader controller, AdResultCallback callback, String posId, String scene, Activity activity) {
        this.controller = controller;
        this.resultCallback = callback;
        this.defaultPosId = posId;
        this.scene = scene;
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        try {
            // An empty reply fails at once without an event report.
            if (TextUtils.isEmpty(result)) {
                this.resultCallback.result(3);
                return;
            }
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt(StringDecoder.decode(""));
            String posConfig = jsonObject.optString(StringDecoder.decode(""));
            String posId = jsonObject.optString(StringDecoder.decode(""));
            // A non-empty posId overrides posConfig, and the default id fills in only when both
            // are empty.
            if (!TextUtils.isEmpty(posId)) {
                posConfig = posId;
            }
            if (TextUtils.isEmpty(posConfig)) {
                posConfig = this.defaultPosId;
            }
            WeightedList list = this.controller.bannerCache;
            // The scene decides which weighted list receives the config and supplies the next
            // item.
            if (StringDecoder.decode("").equals(this.scene)) {
                list = this.controller.interstitialCache;
            }
            String selected = posConfig;
            if (!TextUtils.isEmpty(posConfig)) {
                list.parseConfig(posConfig);
            }
            // When the list yields no item, the raw posConfig is used as the id.
            WeightedList.ListItem selectedItem = list.next();
            if (selectedItem != null) {
                selected = selectedItem.host;
            }
            // Code 0 fails without a report. A non-zero code fails only when no config or default
            // id exists, and that case is reported.
            if (code == 0 || TextUtils.isEmpty(posConfig)) {
                this.resultCallback.result(3);
                if (code != 0) {
                    this.controller.reportEventDetail(this.activity, "", "", this.scene, -1, 3, -1, StringDecoder.decode(""));
                    return;
                }
                return;
            }
            if (StringDecoder.decode("").equals(this.scene)) {
                this.controller.loadSplashAd(this.activity, selected, this.resultCallback);
            } else if (StringDecoder.decode("").equals(this.scene)) {
                // Any previous native ad is released before the field is replaced.
                this.controller.releaseNativeAd();
                StringDecoder.decode("");
                ViewGroup decorView = (ViewGroup) this.activity.getWindow().getDecorView();
                this.controller.nativeAdvanceAd = new NativeAdvanceAd(this.activity, selected,
                        new NativeAdLoadListener(this.controller, this.resultCallback, this.activity, selected, decorView));
                this.controller.nativeAdvanceAd.loadAd();
            } else {
                // Unknown scenes and any exception both fail through AdLoader.postResult instead
                // of calling the callback directly.
                AdLoader.postResult(this.controller, this.resultCallback, 3);
            }
        } catch (Throwable th) {
            AdLoader.postResult(this.controller, this.resultCallback, 3);
        }
    }
}
