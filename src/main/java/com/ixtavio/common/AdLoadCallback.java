package com.ixtavio.common;

import android.app.Activity;
import android.text.TextUtils;

import com.quabetra.AdResultCallback;

import org.json.JSONObject;

public class AdLoadCallback implements AdLoader.JsonCallback {

    public final AdLoader owner;
    public final AdResultCallback request;
    public final String posId;
    public final Activity activity;
    public final int sceneType;
    public final int retryCount;
    public final int sessionType;

    public AdLoadCallback(AdLoader owner,
                          AdResultCallback request,
                          String posId, Activity activity,
                          int sceneType,
                          int retryCount,
                          int sessionType) {
        super();
        this.owner = owner;
        this.request = request;
        this.posId = posId;
        this.activity = activity;
        this.sceneType = sceneType;
        this.retryCount = retryCount;
        this.sessionType = sessionType;
    }

    @Override
    public void onResult(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                AdLoader.postResult(owner, request, 3);
                return;
            }

            JSONObject jsonObj = new JSONObject(result);
            int resultCode = jsonObj.optInt(StringDecoder.decode(""));

            boolean enabled = jsonObj.optInt(StringDecoder.decode(""), owner.reportEnabled ? 1 : 0)
                    == 1;

            AdLoader.setReportEnabled(owner, enabled);
            String p = jsonObj.optString(StringDecoder.decode(""));
            if (TextUtils.isEmpty(p)) p = posId;

            if (!TextUtils.isEmpty(p)) {
                owner.nativeCache.parseConfig(p);
            }

            WeightedList.ListItem cfg = owner.nativeCache.next();

            if (resultCode == 0 || cfg == null) {
                AdLoader.postResult(owner, request, 3);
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

                if (timeout > 0 && BuildConstants.retryCount != timeout) {
                    try {
                        int height = AdUtils.getScreenHeightDp(activity);
                        int width = AdUtils.getScreenWidthDp(activity);
                        BuildConstants.buildNumber = height > width
                                ? height : width;
                        BuildConstants.retryCount = timeout;
                    } catch (Throwable ignore) {
                    }
                }

                owner.getNativeExpress2(activity, cfg.host, request,
                        sceneType,
                        retryCount,
                        sessionType);
            } else {
                AdLoader.postResult(owner, request, 3);
            }
        } catch (Throwable t) {
            AdLoader.postResult(owner, request, 3);
            owner.reportEventDetail(activity, "", "",
                    StringDecoder.decode(""),
                    -1, 3, -1, t.getMessage()
                            + StringDecoder.decode("") + result);
        }
    }
}
