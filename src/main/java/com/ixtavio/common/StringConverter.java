package com.ixtavio.common;

/**
 * Turns a string into another one, such as an image url into a cache file name.
 */
public interface StringConverter {
    /**
     * When used for cache file names, the result must be usable as a file name for every input.
     */
    String convert(String string);
}
