package com.game.privacy;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.cuberun.ruishi.nearme.gamecenter.R;

/**
 * Customer-service dialog of the float menu: the developer and e-mail given by
 * PrivacyManager.setUserInfo, and a button (btn_enter) that the caller wires.
 */
public class ServiceDialog extends Dialog {

    public ServiceDialog(Context context) {
        super(context, R.style.PrivacyThemeDialog);
        setContentView(R.layout.dialog_service);
        // userId and channel are read once here; a later change to them only shows in a new
        // dialog.
        PrivacyManager manager = PrivacyManager.getInstance();
        ((TextView) findViewById(R.id.tv_service)).setText(
                context.getString(R.string.privacy_service, manager.userId, manager.channel));
    }
}
