/*
 * Holds one serializable cache record with an id, an asset name, creation and modification times,
 * two key strings, a data string and a version number, and can be cloned field by field.
 */
package com.zenletia.sdk.base.bean;

import java.io.Serializable;

/**
 * The http api cache.
 */
public class HttpApiCache implements Serializable, Cloneable {
    public static final long serialVersionUID = 8522822571305465596L;
    public long id;
    public String assetName;
    public long creTime;
    public long modTime;

    public String mainKey;
    public String extKey;

    public String data;

    public long version;

    @Override
    public HttpApiCache clone() {
        try {
            // Object.clone makes a shallow copy, so both copies point to the same String objects,
            // which cannot change; the catch cannot run while the class implements Cloneable.
            return (HttpApiCache) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
