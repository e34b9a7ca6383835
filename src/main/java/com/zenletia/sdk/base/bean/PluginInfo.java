/*
 * Holds one serializable plugin record with an id, a name, an integer version and creation and
 * modification times, and can be cloned field by field.
 */
package com.zenletia.sdk.base.bean;

import java.io.Serializable;

/**
 * The plugin bean.
 */
public class PluginInfo implements Serializable, Cloneable {
    public static final long serialVersionUID = -5622138196037237120L;

    public long id;

    /**
     * The plugin name.
     */
    public String name;

    /**
     * The version code.
     */
    public int version;

    public long creTime;
    public long modTime;

    @Override
    public PluginInfo clone() {
        try {
            // Object.clone copies every field as it is; the catch is unreachable while the class
            // implements Cloneable.
            return (PluginInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
