package com.ixtavio.common;

/**
 * The settings that ImageLoader is started with.
 */
public class ImageLoaderConfig {
}
