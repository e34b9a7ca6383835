/*
 * Builds one HTTP call through chained setters and runs it with HttpURLConnection, either on the
 * calling thread through execute or on the TaskExecutor through executeAsync, which posts the
 * result to the main thread for the listener. execute adds device and token parameters, puts
 * params in the query for GET or in a form body otherwise, and parses the reply with the
 * ResponseParser. In JSON mode a "status" of 200 marks success, and every other outcome becomes a
 * RequestError. For cacheable requests, successes are saved to the AssetCache under method and
 * url, and any failure falls back to the saved response.
 */
package com.zenletia.sdk.base.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.zenletia.sdk.base.log.JsonWrapper;
import com.zenletia.sdk.base.log.Logger;
import com.zenletia.sdk.base.log.RequestUtils;
import com.zenletia.sdk.base.log.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HttpRequest
 */
public class HttpRequest {

    /**
     * Used only when cacheable is true, to load and save responses.
     */
    public AssetCache assetCache;
    public List<String> headers;
    /**
     * Joined from headers by buildHeaderText and used only as part of the cache lookup.
     */
    public String headerText;
    public Context context;
    public Logger log;

    public String contentType;
    /**
     * When set, execute returns it after a 1200 ms pause, before marking the request executed or
     * touching the network.
     */
    public RequestError cachedError;
    public ResponseParser parser;
    public ResultListener listener;
    /**
     * Runs executeAsync work and posts its results to the main thread.
     */
    public TaskExecutor threadPool;
    public Map<String, String> params = new HashMap<String, String>();
    public RequestInfo requestInfo;
    /**
     * When true and the parser yields a JsonWrapper, the body's status and msg decide success;
     * otherwise any readable HTTP 200 succeeds.
     */
    public boolean jsonMode = true;

    public boolean logEnabled = true;
    public byte[] body;
    /**
     * When true, execute adds the access token to params.
     */
    public boolean signed = true;
    public boolean executed;
    public String url;
    public String method;
    public long readTimeout = 5000;
    public long connectTimeout = 5000;
    public boolean cacheable;
    public String tag;
    /**
     * Built once by buildCacheKey and kept, even if method or url change afterwards.
     */
    public String cachedKey;
    /**
     * Filled by loadCache under this request's lock.
     */
    public CacheEntry cachedResponse;

    public HttpRequest(Context context, TaskExecutor threadPool,
                       AssetCache assetCache) {
        log = new Logger("HttpApi");
        this.context = context;
        this.threadPool = threadPool;
        this.assetCache = assetCache;
    }

    public HttpRequest setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
        return this;
    }

    public HttpRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    public HttpRequest get() {
        return setMethod("GET");
    }

    public HttpRequest post() {
        return setMethod("POST");
    }

    public HttpRequest setReadTimeout(long timeout) {
        this.readTimeout = timeout;
        return this;
    }

    public HttpRequest setConnectTimeout(long timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    /**
     * A null value is stored as an empty string, so the name is still sent; a repeated name
     * replaces the earlier value.
     */
    public HttpRequest addParam(String name, Object value) {
        if (value == null) {
            params.put(name, "");
        } else {
            params.put(name, value.toString());
        }
        return this;
    }

    public HttpRequest addLongParam(String name, long value) {
        return addParam(name, String.valueOf(value));
    }

    /**
     * Custom request content
     */
    public HttpRequest setBody(byte[] body, String contentType) {
        // A non-null body also stops device parameters being added unless the method is GET.
        this.body = body;
        this.contentType = contentType;
        return this;
    }

    public HttpRequest setJsonBody(String json) {
        // A null json gives an empty body rather than no body, so the request still counts as
        // having content.
        byte[] data = json == null ? new byte[0] : json
                .getBytes(StandardCharsets.UTF_8);
        setBody(data, "application/json; charset=UTF-8");
        return this;
    }

    // Set response parser
    public HttpRequest setParser(ResponseParser parser) {
        this.parser = parser;
        return this;
    }

    /**
     * Is it JSON format
     */
    public HttpRequest setJsonMode(boolean format) {
        jsonMode = format;
        return this;
    }

    public HttpRequest setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
        return this;
    }

    public HttpRequest setSigned(boolean signed) {
        this.signed = signed;
        return this;
    }

    public HttpRequest setListener(ResultListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Runs on the calling thread and returns either a SuccessResult or a RequestError; a request
     * may be executed only once.
     */
    public Object execute() {
        // The flag is checked before cachedError but set only after it, so a request that returns
        // cachedError can run again.
        if (executed) {
            throw new IllegalStateException("Request repeat");
        }

        if (cachedError != null) {
            try {
                Thread.sleep(1200);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag so code further up this thread can still see the
                // interruption.
                Thread.currentThread().interrupt();
            }
            return cachedError;
        }

        // Request information
        requestInfo = new RequestInfo();
        // Filled with the raw values first so early failures still leave a record; the final URL
        // replaces them below.
        requestInfo.url = url;
        requestInfo.contentType = contentType;
        requestInfo.method = method;

        executed = true;
        // Check the request parameters
        if (TextUtils.isEmpty(url)) {
            IllegalArgumentException e = new IllegalArgumentException(
                    "Empty url");
            return failWith(e);
        }
        if (TextUtils.isEmpty(method)) {
            IllegalArgumentException error = new IllegalArgumentException(
                    "Empty request method");
            return failWith(error);
        }
        if (body != null && TextUtils.isEmpty(contentType)) {
            IllegalArgumentException error = new IllegalArgumentException(
                    "Empty content type");
            return failWith(error);
        }

        // The JSON status checks below apply only when the parser's value is a JsonWrapper.
        if (parser == null) {
            parser = new StringParser(false);
        }

        boolean hasContent = body != null;
        boolean isGetMethod = "GET".equalsIgnoreCase(method);
        // Device parameters go on every request without a body and on GET even with one; a POST
        // made with setJsonBody gets none, while a POST with only params gets them in its form
        // body.
        boolean addDevice = false;

        //Device information parameters
        if (hasContent) {
            if (isGetMethod) {
                addDevice = true;
            }
        } else {
            addDevice = true;
        }

        if (addDevice) {
            RequestUtils.addDeviceParamsIf(context, logEnabled, params);
        }

        // The token joins params, so it lands in the query for GET and in the form body for other
        // methods without a body.
        if (signed) {
            RequestUtils.addAccessToken(params);
        }

        String requestUrl = null;
        String paramsText = null;

        // Build the request URL
        try {
            // Example: a POST with param a=1 keeps a bare URL and sends the buildQueryString text
            // as a form-encoded body; a GET with the same param puts it in the URL.
            if (!isGetMethod) {
                requestUrl = RequestUtils.buildUrlWithParams(url, null);

                // Form data
                // Build request content
                if (body == null && !params.isEmpty()) {
                    paramsText = RequestUtils.buildQueryString(params);
                    body = paramsText.getBytes(StandardCharsets.UTF_8);
                    contentType = "application/x-www-form-urlencoded; charset=UTF-8";
                }

            } else {
                requestUrl = RequestUtils.buildUrlWithParams(url, params);
            }
        } catch (Exception ex) {
            // Url format is not correct
            IllegalArgumentException error = new IllegalArgumentException(
                    "Invalid url:" + url, ex);
            return failWith(error);
        }

        // Request information
        requestInfo.contentType = contentType;
        requestInfo.method = method;
        requestInfo.url = requestUrl;
        // Form requests record their params text; any other body is stored as base64 without line
        // breaks, and a GET without a body records neither.
        if (paramsText == null) {
            if (body != null) {
                requestInfo.base64Body = Base64.encodeToString(body,
                        Base64.NO_WRAP);
            }
        } else {
            requestInfo.params = paramsText;
        }

        log.debugMessage(String.format("%s %s", method, url));
        log.debugMessage("RequestUrl:" + requestUrl);
        log.debugMessage("Content-Type:" + contentType);
        if (!TextUtils.isEmpty(paramsText)) {
            log.debugMessage("ParamsText:" + paramsText);
        }

        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;

        try {
            URL destUrl = new URL(requestUrl);
            connection = (HttpURLConnection) destUrl.openConnection();

            connection.setConnectTimeout((int) connectTimeout);
            connection.setReadTimeout((int) readTimeout);

            connection.setDoInput(true);
            connection.setRequestMethod(method);
            connection.setInstanceFollowRedirects(true);

            // GET may use the HTTP cache and sends no body; other methods turn caching off and set
            // Content-Type.
            if (isGetMethod) {
                connection.setDoOutput(false);
                connection.setUseCaches(true);
            } else {
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestProperty("Content-Type", contentType);
            }
            connection.connect();

            // Write data
            if (!isGetMethod && body != null) {
                output = connection.getOutputStream();
                output.write(body);
                output.flush();
            }

            int resCode = connection.getResponseCode();
            // Only 200 counts as success; other 2xx codes such as 204 take the error path.
            if (resCode == HttpURLConnection.HTTP_OK) {
                input = connection.getInputStream();
            } else {
                RequestError error = new RequestError();
                error.code = resCode;
                try {
                    input = connection.getErrorStream();
                    error.body = new StreamUtils().readStream(input);
                } catch (Exception ex) {
                    // The error body stays empty when it cannot be read
                } finally {
                    StreamUtils.closeQuietly(input);
                    input = null;
                }
                String errorMsg = null;
                // In JSON mode the error body may carry a "msg", which becomes the message; only
                // when it is empty is the HTTP reason phrase used.
                CacheEntry cacheEntry = parser.parse(error.body);
                if (jsonMode) {
                    if (cacheEntry.value instanceof JsonWrapper) {
                        JsonWrapper json = (JsonWrapper) cacheEntry.value;
                        errorMsg = json.get("msg").optString();
                    }
                }
                if (TextUtils.isEmpty(errorMsg)) {
                    // Use response information
                    error.message = connection.getResponseMessage();
                } else {
                    error.message = errorMsg;
                }
                // Going through finishWithError lets a cached success replace this HTTP error.
                return finishWithError(error);
            }

            // At this point, the result has been received
            String responseString = new StreamUtils().readStream(input);
            // Response parsing
            CacheEntry cacheEntry = parser.parse(responseString);
            // Example: a body with status 200, msg "ok" and a data object succeeds with data set;
            // status 401 returns a RequestError with code 401 and that msg; a body without status
            // fails as invalid data even on HTTP 200.
            if (jsonMode && cacheEntry.value instanceof JsonWrapper) {
                JsonWrapper json = (JsonWrapper) cacheEntry.value;
                Integer status = json.get("status")
                        .getInteger();
                String errorMsg = json.get("msg").optString();
                if (status == null) {
                    // Data format error
                    RequestError error = new RequestError();
                    error.code = null;
                    error.body = responseString;
                    error.message = "Invalid response data";
                    error.cause = new HttpException(error.message);
                    return finishWithError(error);
                }

                if (status == 200) {
                    // Request succeeded
                    SuccessResult result = new SuccessResult();
                    result.code = status;
                    result.message = errorMsg;
                    result.data = json.get("data");
                    result.rawText = responseString;
                    result.parsed = cacheEntry.value;
                    return finishSuccess(cacheEntry, result);
                } else {
                    // The request failed
                    RequestError error = new RequestError();
                    error.code = status;
                    error.body = responseString;
                    error.cause = null;
                    error.message = errorMsg;
                    return finishWithError(error);
                }
            } else {
                // Outside JSON mode, or when the value is not a JsonWrapper, a readable 200 body
                // succeeds with code 0 and no data.
                SuccessResult result = new SuccessResult();
                result.rawText = responseString;
                result.parsed = cacheEntry.value;
                return finishSuccess(cacheEntry, result);
            }
        } catch (Exception e) {
            // Network, stream and parser exceptions all become a RequestError with only the cause
            // set, still subject to the cache fallback.
            return failWith(e);
        } finally {
            // Runs on every path, including the returns made from inside the try, so streams and
            // connection are always released.
            StreamUtils.closeQuietly(output);
            StreamUtils.closeQuietly(input);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns at once; an exception thrown by execute, such as on a repeated run, ends the task
     * without notifying the listener.
     */
    public HttpRequest executeAsync() {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                Object result = execute();
                if (result instanceof SuccessResult) {
                    notifySuccess((SuccessResult) result);
                } else {
                    notifyError((RequestError) result);
                }
            }
        });
        return this;
    }

    /**
     * Rebuilds a SuccessResult from the saved entry; its value is cast to JsonWrapper, so a
     * non-JSON entry throws, is printed, and gives null. A missing status yields code 0.
     */
    public SuccessResult getCachedSuccess() {
        if (cacheable) {
            try {
                CacheEntry cacheEntry = loadCache();
                if (cacheEntry != null
                        && !TextUtils.isEmpty(cacheEntry.text)) {
                    // Analytical data
                    final JsonWrapper json = (JsonWrapper) cacheEntry.value;
                    SuccessResult result = new SuccessResult();
                    result.data = json.get("data");
                    result.message = json.get("msg")
                            .optString();
                    result.code = json.get("status").optInt(0);
                    result.rawText = cacheEntry.text;
                    result.parsed = json;
                    return result;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Loads from the asset cache at most once per request; later calls return the stored entry.
     */
    private CacheEntry loadCache() {
        // Locking on the request makes concurrent callers share one load; a null load result is
        // retried on the next call.
        synchronized (this) {
            // Whether the parameters are valid
            if (cachedResponse == null && cacheable && !TextUtils.isEmpty(url)
                    && !TextUtils.isEmpty(method)) {
                // Load corresponding string
                String cacheUrl = buildCacheKey();
                // The lookup also uses the header text and the tag, so the same method and url
                // under another tag is a separate entry.
                String cacheHeaders = buildHeaderText();
                cachedResponse = assetCache.load(cacheUrl, cacheHeaders, tag,
                        parser);
            }
            return cachedResponse;
        }
    }

    private Object finishSuccess(CacheEntry cacheEntry, SuccessResult result) {
        // Only fresh responses are saved; the fallback passes a null entry, so a cached result is
        // not written back.
        if (cacheable && cacheEntry != null) {
            String cacheUrl = buildCacheKey();
            String cacheHeaders = buildHeaderText();
            assetCache.save(cacheUrl, cacheHeaders, tag, cacheEntry);
        }
        log.debugMessage("RequestSuccess:" + result.parsed);
        return result;
    }

    /**
     * Returns the cached result carrying the error if one is available,
     * otherwise the error itself
     */
    private Object finishWithError(RequestError error) {
        // Read cache successfully
        SuccessResult cache = getCachedSuccess();
        // Example: a timeout on a cacheable request with a saved response returns that response's
        // code and data, with error holding the timeout.
        if (cache != null) {
            // Set failure information
            cache.error = error;
            return finishSuccess(null, cache);
        }

        // The body is null for failures raised before any response, so only the cause explains
        // them.
        log.errorWithCause("RequestFailed:" + error.body, error.cause);
        return error;
    }

    private Object failWith(Throwable ex) {
        // Code, body and message stay null; only the cause describes the failure.
        RequestError error = new RequestError();
        error.cause = ex;
        return finishWithError(error);
    }

    private void notifySuccess(final SuccessResult result) {
        threadPool.postToMain(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the task runs on the main thread, so one set after
                // executeAsync still receives the result, and a null listener drops it.
                if (listener != null) {
                    listener.deliver(HttpRequest.this, result);
                }
            }
        });
    }

    private void notifyError(final RequestError error) {
        threadPool.postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.deliver(HttpRequest.this, error);
                }
            }
        });
    }

    private String buildHeaderText() {
        // Each non-empty item is followed by a space, so ["A", "", "B"] gives "A B "; with no
        // headers it stays null and is checked again on each call.
        if (headerText == null && headers != null && headers.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (String item : headers) {
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                builder.append(item);
                builder.append(" ");
            }
            headerText = builder.toString();
        }
        return headerText;
    }

    private String buildCacheKey() {
        // Example: method GET and url "x" give the key "GET x".
        if (cachedKey == null) {
            cachedKey = method + " " + url;
        }
        return cachedKey;
    }
}
