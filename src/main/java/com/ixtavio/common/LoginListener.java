package com.ixtavio.common;

public interface LoginListener {
    void doLogin();
    
    void callback(boolean success, String unionId, String openId, String nickName);
}
