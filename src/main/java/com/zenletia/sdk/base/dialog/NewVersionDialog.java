/*
 * Shows a new-version notice that neither a back press nor an outside tap can close. The confirm
 * button passes the stored download URL to whichever app handles an ACTION_VIEW intent and leaves
 * the dialog open, and the close button dismisses it.
 */
package com.zenletia.sdk.base.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zenletia.sdk.base.R;
import com.zenletia.sdk.base.log.AppUtils;

public class NewVersionDialog extends CenterDialog {

    public String downloadUrl;

    public NewVersionDialog(Context context, String url) {
        super(context);
        downloadUrl = url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.zenletia_dialog_new_version);

        // Bounds and margins are given in dp and converted to pixels, cut down to whole numbers.
        // This keeps the dialog between 260x180 and 400x300 dp, with 50 dp margins, at any screen
        // density.
        setMinWidth((int) AppUtils.dpToPx(getContext(), 260));
        setMinHeight((int) AppUtils.dpToPx(getContext(), 180));
        setMaxWidth((int) AppUtils.dpToPx(getContext(), 400));
        setMaxHeight((int) AppUtils.dpToPx(getContext(), 300));
        int margin = (int) AppUtils.dpToPx(getContext(), 50);
        setMargins(margin, margin, margin, margin);

        findViewById(R.id.zenletia_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failure, such as a null download URL or no app able to open it, is caught and
                // only printed, so the dialog stays as it was.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(downloadUrl);
                    intent.setData(uri);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.zenletia_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
