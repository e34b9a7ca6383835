// Stand-in for the HeyTap HTTP core (com.heytap.nearx.taphttp.core), which is not in this checkout: the registry of
// services and components, and the hooks that its HTTP stack runs for each request: the DNS lookup chain, the
// request and response header hooks and the call event listeners.
package com.heytap.nearx.taphttp.core;

import android.content.Context;

import com.heytap.common.CallEvent;
import com.heytap.common.Logger;
import com.heytap.common.api.RequestHeaderHandler;
import com.heytap.common.api.ResponseHeaderInterceptor;
import com.heytap.common.event.Call;
import com.heytap.common.event.CallEventListener;
import com.heytap.common.iinterface.IUnexpectedCallback;
import com.heytap.common.interceptor.LookupInterceptor;
import com.heytap.common.lookup.Address;
import com.heytap.common.lookup.LookupRequest;
import com.heytap.common.lookup.LookupResponse;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function1;
import okhttp3.httpdns.IpInfo;

public class HeyCenter {

    public static final ExecutorService IOExcPool = Executors.newCachedThreadPool();

    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static <T> void addService(Class<T> clazz, T service) {
        services.put(clazz, service);
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(services.get(clazz));
    }

    private final Context context;
    private final Logger logger;
    private final Map<Class<?>, Object> components = new ConcurrentHashMap<>();
    private final List<LookupInterceptor> lookupInterceptors = new CopyOnWriteArrayList<>();
    private final List<RequestHeaderHandler> requestHeaderHandlers = new CopyOnWriteArrayList<>();
    private final List<ResponseHeaderInterceptor> responseHeaderInterceptors = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArraySet<CallEventListener> eventListeners = new CopyOnWriteArraySet<>();
    /** Set by setDefaultUserAgent and setUnexpectedCallback of com.heytap.common.iinterface. */
    public volatile String defaultUserAgent;
    public volatile IUnexpectedCallback unexpectedCallback;

    public HeyCenter(Context context, Logger logger) {
        this.context = context;
        this.logger = logger;
    }

    public Context getContext() {
        return context;
    }

    public Logger getLogger() {
        return logger;
    }

    public <T> void regComponent(Class<T> clazz, T component) {
        components.put(clazz, component);
    }

    public <T> T getComponent(Class<T> clazz) {
        return clazz.cast(components.get(clazz));
    }

    public void addLookupInterceptors(LookupInterceptor interceptor) {
        lookupInterceptors.add(interceptor);
    }

    public void addRequestHeaderHandle(RequestHeaderHandler handler) {
        requestHeaderHandlers.add(handler);
    }

    public void addResponseHeaderInterceptors(ResponseHeaderInterceptor interceptor) {
        responseHeaderInterceptors.add(interceptor);
    }

    public void registerEvent(CallEventListener listener) {
        eventListeners.add(listener);
    }

    /** Hands an event of a call to every registered listener. */
    public void dispatchEvent(CallEvent event, Call call, Object... obj) {
        for (CallEventListener listener : eventListeners) {
            listener.onEvent(event, call, obj);
        }
    }

    /** The headers that every hook adds to a request for the url. */
    public Map<String, String> requestHeaders(String url) {
        Map<String, String> headers = new LinkedHashMap<>();
        for (RequestHeaderHandler handler : requestHeaderHandlers) {
            headers.putAll(handler.getHeaders(url));
        }
        return headers;
    }

    /** Hands the headers of a response for the url to every hook. */
    public void responseHeaders(String url, Function1<String, String> headerGet) {
        for (ResponseHeaderInterceptor interceptor : responseHeaderInterceptors) {
            interceptor.onResponseHeader(url, headerGet);
        }
    }

    /** Resolves the host through the lookup interceptors, in the order they were added; the last step asks the system DNS. */
    public LookupResponse lookup(String host, int port) throws UnknownHostException {
        LookupRequest request = new LookupRequest(new Address(host, port));
        return new Chain(0, request).proceed(request);
    }

    private class Chain implements LookupInterceptor.Chain {
        private final int index;
        private final LookupRequest request;

        Chain(int index, LookupRequest request) {
            this.index = index;
            this.request = request;
        }

        @Override
        public LookupRequest request() {
            return request;
        }

        @Override
        public LookupResponse proceed(LookupRequest request) throws UnknownHostException {
            if (index < lookupInterceptors.size()) {
                return lookupInterceptors.get(index).intercept(new Chain(index + 1, request));
            }
            String host = request.address().host();
            List<IpInfo> ips = new ArrayList<>();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                IpInfo info = new IpInfo(host, 0, 0, "", address.getHostAddress(), request.address().port(), 0, "", 0, 0, "", 0);
                info.setInetAddressList(new CopyOnWriteArrayList<>(List.of(address)));
                info.setInetAddress(address);
                ips.add(info);
            }
            return new LookupResponse(ips, 0, null);
        }
    }
}
