/*
 * Shows a blocking dialog built from the "removed_info" config entry. Its tips and support texts
 * fill the message, and a built-in not-supported string is used when both are empty. The close
 * button opens the configured link, if there is one, and then exits the app.
 */
package com.zenletia.internal.sdk.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenletia.internal.sdk.base.SdkStore;
import com.zenletia.sdk.base.log.AppUtils;
import com.zenletia.sdk.base.log.JsonWrapper;

public class RemovedInfoDialog extends com.zenletia.sdk.base.dialog.CenterDialog {
    public RemovedInfoDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Neither back nor outside taps dismiss the dialog, so the user has to press close, which
        // ends the app.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(com.zenletia.sdk.login.R.layout.zenletia_login_dialog_stop);

        final TextView textMsg = findViewById(com.zenletia.sdk.login.R.id.zenletia_msg);

        JsonWrapper removedInfo = SdkStore.getInstance().getConfig().get("removed_info");
        final String tips = removedInfo.get("tips").optString();
        final String support = removedInfo.get("support").optString();
        final String link = removedInfo.get("link").optString();

        if (TextUtils.isEmpty(tips) && TextUtils.isEmpty(support)) {
            textMsg.setText(com.zenletia.sdk.login.R.string.zenletia_login_msg_notSupported);
        } else {
            // One part may still be null here, and String.format would print it as "null", so it
            // is swapped for an empty string; tips "A" with null support gives "A" followed by two
            // newlines.
            final String msg = String.format("%s\n\n%s", tips==null? "" : tips, support==null? "" : support);
            textMsg.setText(msg);
        }

        // Opens the configured link, if any, then exits the app.
        findViewById(com.zenletia.sdk.login.R.id.zenletia_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null link skips the intent and goes straight to exitApp.
                if (!TextUtils.isEmpty(link)) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(link));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                AppUtils.exitApp();
            }
        });
    }
}
