package com.zk.adengine.lk_interfaces;

/**
 * Stand-in for the ad engine's bitmap handle type (not part of this code).
 */
public interface BitmapHandle {
}
