package com.game.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.cuberun.ruishi.nearme.gamecenter.R;

/**
 * Modal dialog: back and outside touches cannot close it, so only its buttons end it.
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        super(context, R.style.PrivacyThemeDialog);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Size and gravity are set each time the dialog shows, so they follow the screen's metrics
        // at that moment.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Window window = PrivacyDialog.this.getWindow();
                window.setGravity(Gravity.CENTER);
                // Zero decor padding makes the width set below the visible width, without the
                // theme's insets.
                window.getDecorView().setPadding(0, 0, 0, 0);

                //设置宽度
                int screenWidth = ScreenUtils.getScreenWidth(getContext());
                int screenHeight = ScreenUtils.getScreenHeight(getContext());
                // The shorter screen side is used, so landscape does not widen it.
                if (screenWidth > screenHeight) {
                    screenWidth = screenHeight;
                }

                // Integer division first: 1080 / 7 = 154, times 6 = 924 px.
                getWindow().setLayout(screenWidth / 7 * 6, ViewGroup.LayoutParams.WRAP_CONTENT);

            }

        });
    }

}
