/*
 * Passes each broadcast this receiver gets, with its context and intent unchanged, to SdkStore for
 * handling.
 */
package com.zenletia.sdk.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenletia.internal.sdk.base.SdkStore;

public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SdkStore.getInstance().dispatchBroadcast(context, intent);
    }
}
