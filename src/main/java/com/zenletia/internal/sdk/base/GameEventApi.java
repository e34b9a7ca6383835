/*
 * Sends game events to the API as a POST with func=GameEvent. Each request carries the player id
 * and platform type from SdkStore's transformers, the device country, the advertising id and the
 * event time in seconds. uploadEvent waits for the advertising id when SdkStore does not have it
 * yet. UploadCallback logs each result and forwards it to the caller's listener.
 */
package com.zenletia.internal.sdk.base;

import android.content.Context;
import android.text.TextUtils;

import com.zenletia.sdk.base.GameEventManager;
import com.zenletia.sdk.base.http.RequestError;
import com.zenletia.sdk.base.http.HttpClientHolder;
import com.zenletia.sdk.base.http.HttpRequest;
import com.zenletia.sdk.base.http.ResultListener;
import com.zenletia.sdk.base.http.SuccessResult;
import com.zenletia.sdk.base.log.AppUtils;
import com.zenletia.sdk.base.log.Logger;

import java.util.Locale;

/**
 * Uploads a game event to the API; it shows no UI.
 */
public class GameEventApi extends GameEventManager {

    /**
     * An inner class so it can use the outer logger. eventName is only a label for log lines
     * (uploadGameEvent passes "uploadEvent"), and delegate may be null.
     */
    public class UploadCallback implements ResultListener {
        public String eventName;
        public ResultListener delegate;
        public UploadCallback(String eventName, ResultListener delegate) {
            this.eventName = eventName;
            this.delegate = delegate;
        }

        @Override
        public void deliver(HttpRequest httpRequest, RequestError error) {
            // error.cause is logged as the throwable and error.body as the message text.
            logger.errorWithCause(String.format("%s.onFailed: %s", eventName, error.body), error.cause);
            if (delegate != null) {
                delegate.deliver(httpRequest, error);
            }
        }

        @Override
        public void deliver(HttpRequest httpRequest, SuccessResult result) {
            logger.debugMessage(String.format("%s.onSuccess: %s", eventName, result.rawText));
            if (delegate != null) {
                delegate.deliver(httpRequest, result);
            }
        }
    }

    public SdkStore.ValueTransformer userTypeTransformer;
    public SdkStore.ValueTransformer pidTransformer;
    public String assetVersion;
    public String assetName;
    public Logger logger = new Logger("ZenletiaApi");


    private void uploadGameEvent(String gaid, long time, String eventName, String eventValue,
                                 String eventType, ResultListener resultListener) {
        // The transformers are looked up at each send, so ones registered after init (login) are
        // seen.
        pidTransformer = SdkStore.getInstance().getTransformer("user.pid");
        userTypeTransformer = SdkStore.getInstance().getTransformer("user.type");
        // The request is sent asynchronously, and the result arrives through UploadCallback.
        HttpClientHolder.getInstance().newLoader()
                .setUrl(SdkConstants.TIT_API_URL)
                .post()
                .addParam("event_name", eventName)
                .addParam("event_value", eventValue)
                .addParam("event_type", eventType)
                .addParam("func", "GameEvent")
                .addParam("pid", pidTransformer.transformString("0"))
                .addParam("plat_type", userTypeTransformer.transformInt(1))
                .addParam("geo", Locale.getDefault().getCountry())
                .addParam("gaid", gaid)
                .addLongParam("time", time/1000)
                .setListener(new UploadCallback("uploadEvent", resultListener))
                .executeAsync();
    }

    @Override
    public void uploadEvent(final String eventName, final String eventValue, final String eventType,
                           final ResultListener resultListener) {
        final String gaid = SdkStore.getInstance().getGaid();
        // The time is taken at call time, so an upload delayed by the gaid wait still carries the
        // time the event was reported.
        final long time = System.currentTimeMillis();
        if (TextUtils.isEmpty(gaid)) {
            // Runs later, once SdkStore has fetched the advertising id or given up.
            SdkStore.getInstance().whenGaidReady(new SdkStore.StringCallback() {
                @Override
                public void onResult(String gaid) {
                    uploadGameEvent(gaid, time, eventName, eventValue, eventType, resultListener);
                }
            });
        } else {
            uploadGameEvent(gaid, time, eventName, eventValue, eventType, resultListener);
        }

    }

    /**
     * Reads the asset meta-data; the transformers are looked up when an event is sent.
     */
    public void init(Context context) {
        assetName = AppUtils.getMetaData(context, "com.zenletia.sdk.api_asset.game_rewards");
        assetVersion = AppUtils.getMetaData(context, "zenletia.sdk.sdk.api.game_rewards.version");
    }

}
