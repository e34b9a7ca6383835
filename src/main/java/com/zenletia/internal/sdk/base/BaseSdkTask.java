/*
 * An HttpRequest subclass that adds no behaviour beyond making the inherited requestInfo field
 * readable to outside callers through a public getter.
 */
package com.zenletia.internal.sdk.base;

import android.content.Context;

import com.zenletia.sdk.base.http.AssetCache;
import com.zenletia.sdk.base.http.HttpRequest;
import com.zenletia.sdk.base.http.RequestInfo;
import com.zenletia.sdk.base.http.TaskExecutor;

public class BaseSdkTask extends HttpRequest {

    public BaseSdkTask(Context context, TaskExecutor taskExecutor, AssetCache cache) {
        super(context, taskExecutor, cache);
    }

    public RequestInfo getRequestInfo() {
        return this.requestInfo;
    }

}
