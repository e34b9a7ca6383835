/*
 * Callback for a finished request that receives either its error or its successful result.
 */
package com.zenletia.sdk.base.http;

public interface ResultListener {
    void deliver(HttpRequest req, RequestError err);

    void deliver(HttpRequest req, SuccessResult resp);
}
