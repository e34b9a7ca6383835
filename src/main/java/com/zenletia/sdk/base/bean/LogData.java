package com.zenletia.sdk.base.bean;

import java.io.Serializable;

/**
 * A stored log entry (table LOG_DATA): the entry's JSON text and its level.
 */
public class LogData implements Serializable {
    /**
     * Fixed, so entries serialized before a field change still deserialize.
     */
    public static final long serialVersionUID = -2741863502310785544L;
    public long id;
    public String content;
    /**
     * Below 500 for crashes and API errors, 500 to 999 for SDK exceptions.
     */
    public int level;
    public long creTime;
    public long modTime;
}
