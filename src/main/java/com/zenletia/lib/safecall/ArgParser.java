/*
 * Converts one raw string argument into a handler parameter value.
 */
package com.zenletia.lib.safecall;

public interface ArgParser {

    Object parse(NamedCommand command, String arg);

}
