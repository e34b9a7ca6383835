package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad SDK's native ad request (an ad service, not rebuilt here). It answers
 * "no fill" on the main thread, unless an ad was put into {@link #fill} before: then it hands
 * that ad over.
 */
public class NativeAdvanceAd {

    /** Ads to deliver, one per request. */
    public static final List<INativeAdvanceData> fill = Collections.synchronizedList(new ArrayList<>());

    private final INativeAdvanceLoadListener listener;
    public final String posId;

    public NativeAdvanceAd(Context context, String posId, INativeAdvanceLoadListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill.isEmpty()) {
                listener.onAdFailed(-1, "no fill");
            } else {
                List<INativeAdvanceData> ads = new ArrayList<>();
                ads.add(fill.remove(0));
                listener.onAdSuccess(ads);
            }
        });
    }

    public void destroyAd() {
    }
}
