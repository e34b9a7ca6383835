/*
 * Parses an int argument: null or empty text gives null when nullable and throws otherwise; text
 * out of range, such as "2147483648", makes parseInt throw.
 */
package com.zenletia.lib.safecall;

import android.text.TextUtils;

public class IntParam implements ArgParser {

    private final boolean nullable;

    public IntParam(boolean nullable) {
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
        return Integer.parseInt(arg);
    }

}
