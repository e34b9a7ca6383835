package com.ixtavio.common;

/**
 * Values of the floating ad kept from the last config: its timeout and the longer screen side in dp.
 */
public final class FloatAdSettings {
    /**
     * Static and unsynchronized; both read as 0 until they are set.
     */
    public static int timeout;
    public static int screenLongSideDp;
}
