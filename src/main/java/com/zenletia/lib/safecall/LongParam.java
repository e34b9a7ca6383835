/*
 * Parses a long argument: null or empty text gives null when nullable and throws otherwise;
 * non-numeric or out-of-range text makes parseLong throw NumberFormatException.
 */
package com.zenletia.lib.safecall;

import android.text.TextUtils;

public class LongParam implements ArgParser {

    private final boolean nullable;

    public LongParam(boolean nullable) {
        this.nullable = nullable;
    }

    @Override
    public Object parse(NamedCommand command, String arg) {
        if (TextUtils.isEmpty(arg)) {
            if (!nullable) {
                throw new IllegalArgumentException("Nonnull param");
            }
            return null;
        }
        return Long.parseLong(arg);
    }

}
