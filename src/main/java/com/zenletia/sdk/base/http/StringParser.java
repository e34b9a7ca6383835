/*
 * Turns response text into a CacheEntry holding parsed JSON. When constructed with encoded set, it
 * first decodes the text with Codec.
 */
package com.zenletia.sdk.base.http;

import com.zenletia.sdk.base.log.Codec;
import com.zenletia.sdk.base.log.JsonWrapper;

// 目前的解析器
public class StringParser implements ResponseParser {

    public boolean encoded;

    public StringParser(boolean encoded) {
        this.encoded = encoded;
    }

    // 求大小（预留）
    public long sizeOf(JsonWrapper jsonObject) {
        // Always 0, so every entry's size is 0.
        return 0;
    }

    @Override
    public CacheEntry parse(String text) {
        String realText = text;
        if (encoded) {
            // 解密
            realText = Codec.decode(text);
        }
        CacheEntry entry = new CacheEntry();
        // 内容对象
        entry.value = JsonWrapper.parse(realText);
        // 内容原文（后面用于写数据库）
        entry.text = text;
        // 内容对象大小（预留）
        entry.size = sizeOf((JsonWrapper) entry.value);
        return entry;
    }

}
