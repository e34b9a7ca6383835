package com.ixtavio.common;

/**
 * Changes a decoded bitmap before it is cached or shown.
 */
public interface BitmapProcessor {
}
