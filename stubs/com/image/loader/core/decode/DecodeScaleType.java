package com.image.loader.core.decode;

/**
 * Stand-in for the image library's decode scale types (not part of this code); only the default
 * of LoadOptions.
 */
public enum DecodeScaleType {
    IN_SAMPLE_POWER_OF_2
}
