/*
 * Single-method callback type that hands an Activity to the implementer.
 */
package com.ixtavio.common;

import android.app.Activity;

public interface ActivityCallback {
    public void callback(Activity activity);
}
