/*
 * Pulls logs from the database's normal-log query, 50 at a time, and posts each batch as a raw
 * JSON-array body to an endpoint whose address is decoded through Codec.
 */
package com.zenletia.sdk.base.log;

import com.zenletia.internal.sdk.base.LogDatabase;
import com.zenletia.internal.sdk.base.SdkConstants;
import com.zenletia.sdk.base.http.HttpClientHolder;
import com.zenletia.sdk.base.bean.LogData;

import java.util.List;

public class UrgentUploader extends LogManager.Uploader {

    public final LogManager logManager;

    public UrgentUploader(LogManager manager) {
        // The qualified super call attaches this uploader to the manager's executors and logger.
        manager.super();
        logManager = manager;
    }

    @Override
    public List<LogData> loadLogs() {
        return LogDatabase.getInstance().queryNormalLogs(50);
    }

    @Override
    public Object upload(List<LogData> logs) {
        String url = Codec.decode(SdkConstants.getUploadUrgentUrl());
        return HttpClientHolder.getInstance().newLoader()
                .setUrl(url)
                .post()
                .setJsonBody(logManager.toJson(logs))
                .execute();
    }
}
