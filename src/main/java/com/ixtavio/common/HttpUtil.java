/*
 * A small blocking HTTP helper: post sends a string body and returns the response text, using
 * openConnection for setup and readResponse for the body. buildUrl appends optional query
 * parameters. HTTPS connections share one socket factory, created once in the static initializer,
 * and a verifier that delegates to the platform default. IOExceptions leave through sneakyThrow
 * without a throws clause, so callers must catch Exception to handle them.
 */
package com.ixtavio.common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class HttpUtil {

	public static final String postMethod=StringDecoder
			.decode("");
	/**
	 * This field is not final and is used only by buildUrl for URL encoding; the post body always
	 * uses UTF-8.
	 */
	public static String charset=StringDecoder
			.decode("");
	
	// 1. SSLSocketFactory
	public static final SSLSocketFactory sslSocketFactory;

	// 2. HostnameVerifier
	public static final SystemHostnameVerifier hostnameVerifier = new HttpUtil().new SystemHostnameVerifier();
	static {
		// Null key and trust managers make the SSLContext use the platform defaults. A failure
		// here aborts class initialization, which leaves the whole class unusable.
		SSLSocketFactory sslsf = null;
		try {
			SSLContext sslc = SSLContext.getInstance(StringDecoder
                    .decode(""));
			sslc.init(null, null, new SecureRandom());
			sslsf = sslc.getSocketFactory();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		sslSocketFactory = sslsf;
	}
	
	/**
	 * The body is written and its stream closed before the response is read, and the connection is
	 * always disconnected. Null data throws NullPointerException.
	 */
	public static String post(String url, String data) {
        HttpURLConnection conn = null;
        try {
            conn = openConnection(buildUrl(url, null), postMethod, null);
            conn.connect();
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(data.getBytes("UTF-8"));
            out.flush();
            out.close();
            return readResponse(conn);
        } catch (IOException e) {
            throw sneakyThrow(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
	
	/**
	 * Null or empty vars return the url unchanged. If the url lacks the marker string, a start
	 * separator is appended and the first entry gets no joiner; otherwise every entry gets one.
	 * Only non-empty values are URL-encoded and keys never are. A null value throws
	 * NullPointerException.
	 */
	public static String buildUrl(String url,Map<String, String> vars) {
        if (vars != null && !vars.isEmpty()) {
            StringBuilder sb = new StringBuilder(url);
            boolean first = false;
            if (url.indexOf(StringDecoder
                    .decode("")) == -1) {
                first = true;
                sb.append(StringDecoder
                        .decode(""));
            }
            for (Map.Entry<String, String> ent : vars.entrySet()) {
                if (first) first = false;
                else sb.append(StringDecoder.decode(""));
                String key = ent.getKey();
                String value = ent.getValue();
                if (!value.isEmpty()) {
                    try {
                        value = URLEncoder.encode(value,charset);
                    } catch (UnsupportedEncodingException e) {
                        throw sneakyThrow(e);
                    }
                }
                sb.append(key).append(StringDecoder.decode("")).append(value);
            }
            url = sb.toString();
        }
        return url;
    }

	
	public static String readResponse(HttpURLConnection conn) {
        InputStream in = null;
        try {
            in = conn.getInputStream();
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] buf = new byte[2048];
            for (int l = in.read(buf); l != -1; l = in.read(buf)) {
                bout.write(buf, 0, l);
            }
            bout.close();
            // The bytes are decoded with the platform default charset, not the charset field.
            return new String(bout.toByteArray());
        } catch (IOException e) {
            throw sneakyThrow(e);
        } finally {
            if (in != null) {
                // Close errors are ignored so they cannot replace the result or the original
                // exception.
                try { in.close(); } catch (IOException e) { }
            }
        }
    }

    /**
     * Connect and read timeouts are 10 seconds each. Headers are applied after the fixed request
     * property, so a header with the same name replaces it.
     */
    public static HttpURLConnection openConnection(String url, String method, Map<String, String> headers) {

        HttpURLConnection conn;

        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn instanceof HttpsURLConnection) {
                HttpsURLConnection https = (HttpsURLConnection) conn;
                https.setSSLSocketFactory(sslSocketFactory);
                https.setHostnameVerifier(hostnameVerifier);
            }

            conn.setRequestMethod(method);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(10 * 1000);
        conn.setRequestProperty(StringDecoder
                .decode(""), StringDecoder
                .decode(""));
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> ent : headers.entrySet()) {
                conn.setRequestProperty(ent.getKey(), ent.getValue());
            }
        }

        return conn;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call sites, so the compiler accepts a checked
        // throwable, and the unchecked cast lets the original exception propagate. It never
        // returns; the return type lets callers write throw.
        throw (T) thrown;
    }

    /**
     * 信任所有证书
     */
    public static class TrustAllManager implements X509TrustManager {

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) {
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) {
        }
    }

    /**
     * As a non-static inner class it needs an enclosing instance, hence new HttpUtil().new in the
     * field initializer.
     */
    public class SystemHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }

    }
	
	
}
