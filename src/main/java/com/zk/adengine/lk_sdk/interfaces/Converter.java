/*
 * Maps one input value of type T to a result of type R.
 */
package com.zk.adengine.lk_sdk.interfaces;

public interface Converter<T, R> {
    R convert(T input);
}
