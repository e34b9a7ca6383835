package com.image.loader.core.callback;

/**
 * Stand-in for the image library's callback type of an image loader (not part of this code).
 */
public interface LoaderCallback {
}
