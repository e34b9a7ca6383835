/*
 * Puts, removes and appends strings by key, while getString takes no key.
 */
package com.zk.adengine.lk_sdk.interfaces;

public interface StringStore {
    void putString(String key);

    String getString();

    void removeString(String key);

    void appendString(String key);
}
