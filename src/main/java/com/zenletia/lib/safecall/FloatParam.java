/*
 * Parses a float argument: null or empty text gives null when nullable and throws otherwise;
 * malformed text makes Float.parseFloat throw NumberFormatException.
 */
package com.zenletia.lib.safecall;

import android.text.TextUtils;

public class FloatParam implements ArgParser {

    private final boolean nullable;

    public FloatParam(boolean nullable) {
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
        return Float.parseFloat(arg);
    }

}
