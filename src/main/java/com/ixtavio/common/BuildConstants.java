package com.ixtavio.common;

/**
 * Values of the floating ad kept from the last config: its timeout and the longer screen side in dp.
 */
public final class BuildConstants {
    public static int retryCount;
    public static int buildNumber;
}
