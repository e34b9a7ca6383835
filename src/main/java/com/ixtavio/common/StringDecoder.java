package com.ixtavio.common;

/**
 * Decodes the strings that the code keeps hidden. Their encoded form is not part of this code,
 * so each one is handed back as it is.
 */
public final class StringDecoder {

    public static String decode(String encoded) {
        // The result is the argument itself, so an empty input stays empty.
        return encoded;
    }
}
