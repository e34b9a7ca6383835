/*
 * Shows a dialog that cannot be cancelled, with an optional message and a spinner view that
 * rotates while the dialog is on screen; onCreate builds the animator, and onStart and onStop then
 * start and cancel it.
 */
package com.zenletia.sdk.base.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.zenletia.sdk.base.R;

public class LoadingDialog extends CenterDialog {

    public String message;

    public ObjectAnimator animator;

    protected LoadingDialog() {
        super(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenletia_dialog_loading);

        TextView tv = findViewById(R.id.zenletia_msg);
        // A null or empty message leaves the text that the layout already defines.
        if (!TextUtils.isEmpty(message)) {
            tv.setText(message);
        }

        // endless spinner rotation
        animator = ObjectAnimator.ofFloat(findViewById(R.id.zenletia_loading), "rotation", 360);
        // With a single target value, the animator turns the view to 360 degrees in one second at
        // constant speed, and repeats that cycle with no end until it is cancelled.
        animator.setDuration(1000);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);

        setCancelable(false);
    }

    // the spinner turns only while the dialog is shown: a dismiss stops it, a new show turns it
    @Override
    protected void onStart() {
        super.onStart();
        animator.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        animator.cancel();
    }
}
