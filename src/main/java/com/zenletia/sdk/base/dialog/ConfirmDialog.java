/*
 * A yes/no dialog that shows a title and a message, with a 50dp side margin. Both buttons run
 * their optional callback and then dismiss the dialog. The text and callbacks are read only when
 * the dialog is created or clicked.
 */
package com.zenletia.sdk.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenletia.sdk.base.R;
import com.zenletia.sdk.base.log.AppUtils;

public class ConfirmDialog extends CenterDialog {

    public Runnable onConfirm;
    public Runnable onCancel;

    public CharSequence title;
    public CharSequence message;

    public ConfirmDialog(Context context, CharSequence title, CharSequence message) {
        super(context);
        // Kept in fields and applied in onCreate; changing them after the dialog is created does
        // not update the text shown.
        this.title = title;
        this.message = message;
    }

    public void setOnConfirm(Runnable runnable) {
        this.onConfirm = runnable;
    }

    public void setOnCancel(Runnable runnable) {
        this.onCancel = runnable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int margin = (int) AppUtils.dpToPx(getContext(), 50);
        setMargins(margin, 0, margin, 0);

        // Goes through CenterDialog's override, so the inflated layout sits inside contentLayout
        // under its size limits.
        setContentView(R.layout.zenletia_dialog_tips);

        TextView title = findViewById(R.id.zenletia_title);
        TextView msg = findViewById(R.id.zenletia_msg);
        title.setText(this.title);
        msg.setText(message);

        findViewById(R.id.zenletia_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirm != null) {
                    onConfirm.run();
                }
                // Dismisses after the callback, whether or not a callback was set.
                dismiss();
            }
        });
        findViewById(R.id.zenletia_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancel != null) {
                    onCancel.run();
                }
                dismiss();
            }
        });
        // Back presses and touches outside the dialog no longer close it, so only the two buttons
        // do.
        setCancelable(false);
    }

}
