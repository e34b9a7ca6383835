/*
 * Sets up a centered login dialog that taps outside cannot dismiss, sized in dp: 50 dp side
 * margins, 320 to 380 dp wide, and no minimum height.
 */
package com.zenletia.login;

import android.content.Context;
import android.os.Bundle;

import com.zenletia.sdk.base.dialog.CenterDialog;
import com.zenletia.sdk.base.log.AppUtils;

public class LoginDialog extends CenterDialog{
    public LoginDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(false);

        int margin = (int) AppUtils.dpToPx(getContext(), 50);
        setMargins(margin, 0, margin, 0);
        setMinWidth((int) AppUtils.dpToPx(getContext(), 320));
        setMinHeight(0);
        setMaxWidth((int) AppUtils.dpToPx(getContext(), 380));
    }
}
