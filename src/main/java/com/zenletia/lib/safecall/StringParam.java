package com.zenletia.lib.safecall;

/**
 * Passes the argument through unchanged, so a missing argument arrives as null.
 */
public class StringParam implements ArgParser {

    @Override
    public Object parse(NamedCommand command, String arg) {
        return arg;
    }

}
