package com.ixtavio.common;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class AdContainerView extends PopupWindow {

    public Activity activity;

    public int xOffset;
    public int yOffset;

    public DraggableNativeAdView contentView;

    public DraggableNativeAdView.DragListener dragListener = new DragHandler(this);

    /** Lets the dragged view move this popup. */
    public static class DragHandler implements DraggableNativeAdView.DragListener {
        public final AdContainerView container;

        public DragHandler(AdContainerView container) {
            this.container = container;
        }
    }

    public AdContainerView(Activity activity, int xOffset, int yOffset) {
        super(activity);
        this.activity = activity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;

        setFocusable(false);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void showContent(DraggableNativeAdView contentView) {
        this.contentView = contentView;
        this.contentView.setDragListener(dragListener);

        // 设置PopWindow要显示View
        setContentView(this.contentView);

        if (xOffset < 0 || yOffset < 0) {
            Resources resources = activity.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            yOffset = dm.heightPixels / 4;
            int margin = AdUtils.dpToPx(activity, 14.0F);
            int size = AdUtils.dpToPx(activity, 65.0F);
            xOffset = dm.widthPixels - margin - size;
        }

        // 弹出popupWindow
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, xOffset, yOffset);

    }

    @Override
    public void dismiss() {
    }

    public void release() {
        super.dismiss();
        try {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        } catch (Throwable e){}
    }

    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if(activity != null && activity.equals(AdContainerView.this.activity)) {
                release();
            }
        }
    };
}
