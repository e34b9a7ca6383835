/*
 * Handles the JSON reply of an ad configuration request for one placement and decides what to
 * show. It updates the owner's reporting flag, feeds a placement config into the owner's weighted
 * cache and takes the next entry from it. An entry of type 9 starts a floating ad at the stored
 * position and gravity, and every other outcome posts result code 3 to the caller. Any exception
 * is caught, answered with code 3, and reported together with the raw reply.
 */
package com.ixtavio.common;

import android.app.Activity;
import android.text.TextUtils;

import com.quabetra.AdResultCallback;

import org.json.JSONObject;

public class AdLoadCallback implements AdLoader.JsonCallback {

    /**
     * The request context is captured at creation, so the reply is handled with the same
     * placement, activity and on-screen position that made the request.
     */
    public final AdLoader owner;
    public final AdResultCallback callback;
    public final String posId;
    public final Activity activity;
    public final int x;
    public final int y;
    public final int gravity;

    public AdLoadCallback(AdLoader owner,
                          AdResultCallback callback,
                          String posId, Activity activity,
                          int x,
                          int y,
                          int gravity) {
        super();
        this.owner = owner;
        this.callback = callback;
        this.posId = posId;
        this.activity = activity;
        this.x = x;
        this.y = y;
        this.gravity = gravity;
    }

    @Override
    public void onResult(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                AdLoader.postResult(owner, callback, 3);
                return;
            }

            JSONObject jsonObj = new JSONObject(result);
            // A missing key yields 0, which is later treated as failure.
            int resultCode = jsonObj.optInt(StringDecoder.decode(""));

            // When the key is absent, the owner's current setting is kept; only a value of exactly
            // 1 turns reporting on.
            boolean enabled = jsonObj.optInt(StringDecoder.decode(""), owner.reportEnabled ? 1 : 0)
                    == 1;

            AdLoader.setReportEnabled(owner, enabled);
            String posConfig = jsonObj.optString(StringDecoder.decode(""));
            // Falls back to the placement id when the reply carries no config of its own.
            if (TextUtils.isEmpty(posConfig)) posConfig = posId;

            if (!TextUtils.isEmpty(posConfig)) {
                owner.nativeCache.parseConfig(posConfig);
            }

            WeightedList.ListItem cfg = owner.nativeCache.next();

            // A zero code and an empty cache both end with code 3, but the event is reported only
            // when the code was nonzero and the cache gave no entry.
            if (resultCode == 0 || cfg == null) {
                AdLoader.postResult(owner, callback, 3);
                if (resultCode != 0)
                    owner.reportEventDetail(activity, "",
                            "",
                            StringDecoder.decode(""),
                            -1, 3, -1,
                            StringDecoder.decode(""));
                return;
            }

            if (cfg.type == 9) {
                int timeout = cfg.timeout;

                // The float settings change only for a positive timeout that differs from the
                // stored one. The longer screen side is stored with it, for example 800 from 800
                // by 360 dp, and a failure here does not stop the ad from loading.
                if (timeout > 0 && FloatAdSettings.timeout != timeout) {
                    try {
                        int height = AdUtils.getScreenHeightDp(activity);
                        int width = AdUtils.getScreenWidthDp(activity);
                        FloatAdSettings.screenLongSideDp = height > width
                                ? height : width;
                        FloatAdSettings.timeout = timeout;
                    } catch (Throwable ignore) {
                    }
                }

                owner.loadFloatAd(activity, cfg.host, callback,
                        x,
                        y,
                        gravity);
            } else {
                AdLoader.postResult(owner, callback, 3);
            }
        } catch (Throwable t) {
            AdLoader.postResult(owner, callback, 3);
            owner.reportEventDetail(activity, "", "",
                    StringDecoder.decode(""),
                    -1, 3, -1, t.getMessage()
                            + StringDecoder.decode("") + result);
        }
    }
}
