/*
 * Describes a failed login. It holds a category code taken from the CODE_ constants, a message, a
 * raw text payload and an optional cause, each with a plain getter and setter.
 */
package com.zenletia.sdk.login.bean;

/**
 * Des：登录错误的信息
 */
public class ErrorInfo {
    /**
     * 未知错误（或者其他）
     */
    public static final int CODE_OTHER = 0;
    /**
     * 网络错误
     */
    public static final int CODE_NETWORK = 1;

    /**
     * 服务端错误
     */
    public static final int CODE_SERVER = 2;

    /**
     * 暂停服务
     */
    public static final int CODE_STOP_SUPPORTED = 3;

    /**
     * 未登录
     */
    public static final int CODE_NOT_LOGIN = 4;

    /**
     * Defaults to 0, which is CODE_OTHER, when never set.
     */
    public int code;
    public String msg;
    public String raw;
    public Throwable throwable;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRaw() {
        return raw;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
