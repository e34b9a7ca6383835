package com.zenletia.ui.window;

/**
 * Window callback of one activity, held by its ActivityScope. Nothing reads touch or key events
 * through it yet, so it has no members.
 */
public class CallbackDispatcher {
}
