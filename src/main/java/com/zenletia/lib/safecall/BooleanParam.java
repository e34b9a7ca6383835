/*
 * Parses a boolean argument: null or empty text gives null when nullable and throws otherwise; any
 * text other than "true", in any letter case, gives false.
 */
package com.zenletia.lib.safecall;

import android.text.TextUtils;

public class BooleanParam implements ArgParser {

    private final boolean nullable;

    public BooleanParam(boolean nullable) {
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
        return Boolean.parseBoolean(arg);
    }

}
