/*
 * Pairs a typed payload with the SuccessResult it came from. Both are set once in the constructor
 * and read through getters.
 */
package com.zenletia.sdk.login.bean;

import com.zenletia.sdk.base.http.SuccessResult;

public class UserResult<T> {
    public T data;
    public SuccessResult raw;

    public UserResult(SuccessResult raw, T data) {
        this.raw = raw;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public SuccessResult getRaw() {
        return raw;
    }
}
