/*
 * Parses a double argument: null or empty text gives null when nullable and throws otherwise;
 * malformed text makes Double.parseDouble throw NumberFormatException.
 */
package com.zenletia.lib.safecall;

import android.text.TextUtils;

public class DoubleParam implements ArgParser {

    private final boolean nullable;

    public DoubleParam(boolean nullable) {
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
        return Double.parseDouble(arg);
    }

}
