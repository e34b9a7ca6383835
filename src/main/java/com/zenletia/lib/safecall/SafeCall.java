/*
 * init sets up CallBridge and registers a do-nothing command named "<init>", whose listener later
 * carries error reports. report appends a non-empty stack trace after a newline and sends the text
 * through that command. It does nothing before init, or before the command has been run with a
 * listener.
 */
package com.zenletia.lib.safecall;

import android.content.Context;
import android.text.TextUtils;

import as.sad.fk.CallBridge;

public class SafeCall {

    private static NamedCommand initCommand;

    public static CallRegistry createRegistry() {
        return new CallRegistry();
    }

    public static void init(Context context) {
        CallBridge.init(context);
        initCommand = new NamedCommand("<init>") {

            @Override
            protected Object execute(String[] args) {
                return null;
            }
        };
        SafeCall.createRegistry().register(initCommand);
    }

    public static void report(String msg, String stackTrace) {
        if (initCommand != null) {
            if (!TextUtils.isEmpty(stackTrace)) {
                msg += ("\n" + stackTrace);
            }
            initCommand.reply(msg);
        }
    }

}
