package com.ixtavio.common;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.quabetra.AdResultCallback;

import java.util.List;

public class NativeAdLoadListener implements INativeAdvanceLoadListener {

    public final AdResultCallback callback;
    public final AdLoader manager;
    public final Activity activity;
    public final String slotId;
    public final ViewGroup container;
    public int adType;
    public String packageName;
    public boolean closeScheduled;
    public boolean clickHandled;

    public NativeAdLoadListener(AdLoader manager, AdResultCallback callback, Activity activity, String slotId, ViewGroup container) {
        this.manager = manager;
        this.callback = callback;
        this.activity = activity;
        this.slotId = slotId;
        this.container = container;
        this.adType = -1;
        this.packageName = "";
        this.closeScheduled = false;
        this.clickHandled = false;
    }

    @Override
    public void onAdFailed(int code, String msg){
        this.callback.result(3);
        this.manager.reportEventDetail(this.activity, this.slotId, "", StringDecoder.decode(""), 3, 3, -1, "" + code + StringDecoder.decode("") + msg);
    }

    @Override
    public void onAdSuccess(List<INativeAdvanceData> list){
        if (list == null || list.size() <= 0) {
            this.callback.result(3);
            this.manager.reportEventDetail(this.activity, this.slotId, "", StringDecoder.decode(""), 3, 3, -1, StringDecoder.decode(""));
            return;
        }
        INativeAdvanceData adData = list.get(0);
        this.manager.floatAdData = adData;
        try {
            if (adData == null || !adData.isAdValid()) {
                this.callback.result(3);
                String err = StringDecoder.decode("");
                this.manager.reportEventDetail(this.activity, this.slotId, "", StringDecoder.decode(""), 3, 3, -1, err);
                return;
            }
            String title = adData.getTitle();
            AdItemData item = AdUtils.getNativeAdItem(adData);
            MaterialData material;
            if (item != null) {
                material = AdUtils.getFirstMaterial(item);
                if (material != null) {
                    this.adType = AdUtils.getMaterialCode(material);
                    this.packageName = AdUtils.getMaterialPackageName(material);
                }
                AdUtils.getAdItemId(item);

                if (!AdLoader.isAdTypeAllowed(this.manager, this.adType) || AdLoader.isRecentlyClicked(this.manager, adData.getTitle())) {
                    this.callback.result(3);
                    this.manager.reportEventDetail(this.activity, this.slotId, title, StringDecoder.decode(""), 3, 3, -1,  StringDecoder.decode("") + this.adType);
                    return;
                }
            }
            final int type = 2 == this.adType ? 1 : 0;
            adData.setInteractListener(new INativeAdvanceInteractListener() {
                @Override
                public void onClick() {
                    callback.result(4);
                    // Only the first click is reported and followed up.
                    if (!clickHandled) {
                        setClickHandled(NativeAdLoadListener.this, true);
                        manager.reportEventDetail(activity, slotId, title, StringDecoder.decode(""), 3, 4, -1, packageName);
                        manager.clickedTitles.put(title, title);
                        if (!TextUtils.isEmpty(packageName)) {
                            AdLoader.registerPackageReceiver(manager, activity, slotId, title, packageName, StringDecoder.decode(""), 10000);
                        }
                        if (!closeScheduled && manager.enabled && manager.closeDelayMs > 2000) {
                            setCloseScheduled(NativeAdLoadListener.this, true);
                            AdLoader.scheduleDelayedTask(manager, activity, manager.closeDelayMs);
                        }
                        ClickCounter.Holder.INSTANCE.incrementClickCount(activity, 10, 4);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    callback.result(3);
                    manager.reportEventDetail(activity, slotId, adData.getTitle(), StringDecoder.decode(""), 3, 3, -1, "" + code + StringDecoder.decode("") + msg);
                }

                @Override
                public void onShow() {
                    callback.result(1);
                    manager.reportEventDetail(activity, slotId, title, StringDecoder.decode(""), 3, 1, -1, adType + "");
                }
            });

            int effectiveType = 1;
            if (!AdLoader.isRecentlyClicked(this.manager, title)) {
                effectiveType = (type == 0) ? 4 : 5;
            }

            NativeInterstitialView view = new NativeInterstitialView(activity, effectiveType);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;

            view.bind(adData, new ViewCallbackImpl(this));

            container.addView(view, params);
            manager.nativeAdvanceView = view;
        } catch (Throwable th) {
            this.callback.result(3);
            this.manager.reportEventDetail(activity, this.slotId, "", StringDecoder.decode(""), 3, 3, -1, AppUtils.getStackTrace(th));
        }
    }

    /** The interstitial's way back to this listener when it closes. */
    public static class ViewCallbackImpl implements NativeInterstitialView.ViewCallback {
        public final NativeAdLoadListener outer;

        public ViewCallbackImpl(NativeAdLoadListener outer) {
            this.outer = outer;
        }
    }

    public static boolean setClickHandled(NativeAdLoadListener listener, boolean value) {
        listener.clickHandled = value;
        return value;
    }

    public static boolean setCloseScheduled(NativeAdLoadListener listener, boolean value) {
        listener.closeScheduled = value;
        return value;
    }
}
