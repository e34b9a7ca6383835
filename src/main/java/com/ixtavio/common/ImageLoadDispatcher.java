package com.ixtavio.common;

/**
 * Runs the image loads of an ImageLoader with its settings.
 */
public class ImageLoadDispatcher {
    public final ImageLoaderConfig config;

    /**
     * Keeps a reference to the given config for the image loads.
     */
    public ImageLoadDispatcher(ImageLoaderConfig config) {
        this.config = config;
    }
}
