/*
 * A StringParser whose sizeOf returns data.version from the JSON, or 0 when missing;
 * {"data":{"version":7}} gives 7.
 */
package com.zenletia.internal.sdk.base;

import com.zenletia.sdk.base.http.StringParser;
import com.zenletia.sdk.base.log.JsonWrapper;

public class CacheVersionProvider extends StringParser {

    public CacheVersionProvider() {
        super(true);
    }

    @Override
    public long sizeOf(JsonWrapper jo) {
        return jo.get("data").get("version").optLong(0L);
    }

}
