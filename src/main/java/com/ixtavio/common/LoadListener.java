package com.ixtavio.common;

/**
 * Told about the progress of an image load.
 */
public interface LoadListener {
}
