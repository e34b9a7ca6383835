package com.ixtavio.common;

/**
 * Where a loaded image is shown.
 */
public interface ImageTarget {
}
