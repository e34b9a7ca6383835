package com.image.loader.core.assist;

/**
 * Stand-in for the image library's callback type of a bitmap load (not part of this code).
 */
public interface LoadCallback {
}
