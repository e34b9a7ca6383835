/*
 * Ignores the raw argument and supplies the running command itself.
 */
package com.zenletia.lib.safecall;

public class CallbackParser implements ArgParser {

    @Override
    public Object parse(NamedCommand command, String arg) {
        return command;
    }

}
