package com.ixtavio.common;

public interface TokenCallback {
    void callback(boolean success, String privateUrl, String agreementUrl);
}
