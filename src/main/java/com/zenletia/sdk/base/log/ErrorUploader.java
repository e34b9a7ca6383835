/*
 * Pulls logs in batches of at most logCount from the database's urgent-log query and posts each
 * batch as a form field that holds a JSON array. The LogManager supplies both the serialization
 * and the executors that run the inherited batch loop.
 */
package com.zenletia.sdk.base.log;

import com.zenletia.internal.sdk.base.LogDatabase;
import com.zenletia.internal.sdk.base.SdkConstants;
import com.zenletia.sdk.base.http.HttpClientHolder;
import com.zenletia.sdk.base.bean.LogData;

import java.util.List;

public class ErrorUploader extends LogManager.Uploader {

    public final LogManager logManager;

    public final int logCount;

    public ErrorUploader(LogManager manager, int count) {
        // The qualified super call binds this uploader to the given LogManager, whose executors
        // and logger the inherited loop uses.
        manager.super();
        logManager = manager;
        logCount = count;
    }

    @Override
    public List<LogData> loadLogs() {
        return LogDatabase.getInstance().queryUrgentLogs(logCount);
    }

    @Override
    public Object upload(List<LogData> logs) {
        String resource = logManager.toJson(logs);
        String url = Codec.decode(SdkConstants.getUploadLogUrl());
        return HttpClientHolder.getInstance().newLoader()
                .setUrl(url)
                .post()
                .addParam("version", "1.0.2")
                .addParam("resource", resource)
                .execute();
    }
}
