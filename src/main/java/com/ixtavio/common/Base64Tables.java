package com.ixtavio.common;

/**
 * Base64 decoding tables: the value of each byte, -2 for the padding '=', -1 for bytes that are
 * skipped.
 */
public final class Base64Tables {

    public static final int[] STANDARD = table('+', '/');
    public static final int[] URL_SAFE = table('-', '_');

    /**
     * Builds a 256-entry table indexed by byte value. Only entries 62 and 63 change between the
     * two alphabets, so one builder serves both.
     */
    private static int[] table(char c62, char c63) {
        int[] table = new int[256];
        // Every byte not set below stays -1 and is skipped when decoding.
        java.util.Arrays.fill(table, -1);
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < alphabet.length(); i++) {
            table[alphabet.charAt(i)] = i;
        }
        table[c62] = 62;
        table[c63] = 63;
        table['='] = -2;
        return table;
    }
}
