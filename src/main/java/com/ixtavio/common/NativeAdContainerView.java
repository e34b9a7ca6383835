package com.ixtavio.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.ArrayList;

public class NativeAdContainerView extends NativeAdvanceContainer {
    public INativeAdvanceData adData;
    public FrameLayout bodyLayout;
    public OnClickListener clickListener;
    public RelativeLayout rootLayout;

    public NativeAdContainerView(Context context, final int adType) {
        super(context);
    }

    private int getDefaultHeightDip() {
        return ScaleConfig.getScaleFactor();
    }

    private GradientDrawable getDownloadViewGradientDrawable() {
        int dpToPx = dpToPx(1.0f);
        int dpToPx2 = dpToPx(5.0f);
        int parseColor = Color.parseColor(StringDecoder.decode(""));
        int parseColor2 = Color.parseColor(StringDecoder.decode(""));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(parseColor2);
        gradientDrawable.setCornerRadius((float) dpToPx2);
        gradientDrawable.setStroke(dpToPx, parseColor);
        return gradientDrawable;
    }

    public int dpToPx(float f) {
        return (int) TypedValue.applyDimension(1, f, getContext().getResources().getDisplayMetrics());
    }

    public void bindAd(INativeAdvanceData iNativeAdvanceData, int side, OnClickListener onClickListener) {
        this.adData = iNativeAdvanceData;
        this.clickListener = onClickListener;
        setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
        Context context = getContext();
        int dpToPx = dpToPx((float) getDefaultHeightDip());
        this.rootLayout = new RelativeLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        layoutParams.gravity = 81;
        addView(this.rootLayout, layoutParams);
        this.bodyLayout = new FrameLayout(context);
        this.bodyLayout.setBackgroundColor(-1);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, dpToPx);
        layoutParams2.addRule(12);
        layoutParams2.addRule(14);
        this.rootLayout.addView(this.bodyLayout, layoutParams2);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(0);
        linearLayout.setGravity(16);
        linearLayout.setBackgroundColor(-1);
        android.widget.LinearLayout.LayoutParams layoutParams3 = new android.widget.LinearLayout.LayoutParams(-1, -2);
        int dpToPx2 = dpToPx(3.0f);
        layoutParams3.setMargins(dpToPx2, dpToPx2, dpToPx2, dpToPx2);
        this.bodyLayout.addView(linearLayout, layoutParams3);
        ImageView imageView = new ImageView(context);
        android.widget.LinearLayout.LayoutParams layoutParams4 = new android.widget.LinearLayout.LayoutParams(dpToPx, dpToPx);
        imageView.setLayoutParams(layoutParams4);
        imageView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        linearLayout.addView(imageView);
        MediaView mediaView = new MediaView(context);
        android.widget.LinearLayout.LayoutParams layoutParams5 = new android.widget.LinearLayout.LayoutParams(-1, -2);
        mediaView.setLayoutParams(layoutParams5);
        linearLayout.addView(mediaView);
        ArrayList<View> arrayList = new ArrayList<>();
        arrayList.add(this);
        this.adData.bindToView(getContext(), this, arrayList);
        if (this.adData.getCreativeType() == 13) {
            imageView.setVisibility(8);
            mediaView.setVisibility(0);
            int i = (int) ((((float) (dpToPx * 16)) * 1.0f) / 9.0f);
            layoutParams5.width = i;
            layoutParams5.height = dpToPx;
            this.adData.bindMediaView(context, mediaView, new BannerVideoListener(this));
        } else {
            imageView.setVisibility(0);
            mediaView.setVisibility(8);
            if (this.adData.getImgFiles() != null && this.adData.getImgFiles().size() > 0) {
                INativeAdFile iNativeAdFile2 = (INativeAdFile) this.adData.getImgFiles().get(0);
                UrlImageLoader.with(context).load(imageView, iNativeAdFile2.getUrl());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                layoutParams4.width = (int) (((float) dpToPx) * 1.5f);
                layoutParams4.height = dpToPx;
            } else if (this.adData.getIconFiles() != null && this.adData.getIconFiles().size() > 0) {
                INativeAdFile iNativeAdFile = (INativeAdFile) this.adData.getIconFiles().get(0);
                UrlImageLoader.with(context).load(imageView, iNativeAdFile.getUrl());
            }
        }
        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setOrientation(0);
        linearLayout.addView(linearLayout2, new android.widget.LinearLayout.LayoutParams(-1, -1));
        LinearLayout linearLayout3 = new LinearLayout(context);
        linearLayout3.setOrientation(1);
        android.widget.LinearLayout.LayoutParams layoutParams6 = new android.widget.LinearLayout.LayoutParams(-1, -1);
        layoutParams6.setMargins(dpToPx(6.0f), 0, dpToPx(5.0f), 0);
        layoutParams6.weight = 1.0f;
        linearLayout2.addView(linearLayout3, layoutParams6);
        TextView textView = new TextView(context);
        textView.setTextSize(14.0f);
        textView.setTextColor(-16777216);
        textView.setText(this.adData.getTitle());
        textView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-2, -2));
        linearLayout3.addView(textView);
        TextView textView2 = new TextView(context);
        textView2.setTextSize(10.0f);
        textView2.setTextColor(-7829368);
        textView2.setText(this.adData.getDesc());
        android.widget.LinearLayout.LayoutParams layoutParams7 = new android.widget.LinearLayout.LayoutParams(-2, -2);
        layoutParams7.topMargin = dpToPx(2.0f);
        textView2.setLayoutParams(layoutParams7);
        linearLayout3.addView(textView2);
        int iconSize = dpToPx((getDefaultHeightDip() <= 80 ? getDefaultHeightDip() : 80) / 2);
        android.widget.LinearLayout.LayoutParams layoutParams8 = new android.widget.LinearLayout.LayoutParams(iconSize, iconSize);
        layoutParams8.gravity = 21;
        layoutParams8.rightMargin = dpToPx(7.0f);
        linearLayout2.addView(new CloseIconView(context), layoutParams8);
        TextView textView3 = new TextView(context);
        textView3.setTextSize(8.0f);
        textView3.setTextColor(-7829368);
        textView3.setSingleLine(true);
        textView3.setText(StringDecoder.decode(""));
        FrameLayout.LayoutParams layoutParams9 = new FrameLayout.LayoutParams(-2, -2);
        layoutParams9.gravity = 85;
        layoutParams9.rightMargin = dpToPx(9.0f);
        layoutParams9.bottomMargin = dpToPx(9.0f);
        textView3.setLayoutParams(layoutParams9);
        this.bodyLayout.addView(textView3);
        AdLoader adLoader;
        if (AdSdkProxy.isSplashEnabled() && !(adLoader = AdLoader.InstanceHolder.INSTANCE).bannerFlag) {
            if (AdSdkProxy.isSplashEnabled() && adLoader.interstitialFlag && adLoader.isWithinFrequency(getContext(), 1)) {
                FrameLayout frameLayout = this.bodyLayout;
                dpToPx2 = dpToPx(16.0f);
                CloseButtonView closeButtonView = new CloseButtonView(getContext());
                FrameLayout.LayoutParams layoutParams10 = new FrameLayout.LayoutParams(dpToPx2, dpToPx2);
                layoutParams10.gravity = 53;
                layoutParams10.topMargin = layoutParams10.rightMargin = dpToPx(6.0f);
                if (this.clickListener == null) {
                    this.clickListener = new ActionClickListener(this);
                }
                closeButtonView.setOnClickListener(this.clickListener);
                frameLayout.addView(closeButtonView, layoutParams10);
            } else {
                FrameLayout frameLayout = this.bodyLayout;
                int padding = dpToPx(2.0f);
                int size = dpToPx(10.0f);
                View closeView = new CloseButtonView.CrossView(getContext());
                closeView.setPadding(padding, padding, padding, padding);
                FrameLayout.LayoutParams layoutParams10 = new FrameLayout.LayoutParams(size, size);
                layoutParams10.topMargin = layoutParams10.rightMargin = dpToPx(9.0f);
                layoutParams10.gravity = 53;
                if (this.clickListener == null) {
                    this.clickListener = new ReleaseOnClickListener(this);
                }
                closeView.setOnClickListener(this.clickListener);
                frameLayout.addView(closeView, layoutParams10);
            }
        } else {
            FrameLayout frameLayout = this.bodyLayout;
            int padding = dpToPx(4.0f);
            int size = dpToPx(16.0f);
            View closeView = new CloseButtonView.CrossView(getContext());
            closeView.setPadding(padding, padding, padding, padding);
            FrameLayout.LayoutParams layoutParams10 = new FrameLayout.LayoutParams(size, size);
            layoutParams10.topMargin = layoutParams10.rightMargin = dpToPx(9.0f);
            layoutParams10.gravity = 53;
            if (this.clickListener == null) {
                this.clickListener = new BannerCloseListener(this);
            }
            closeView.setOnClickListener(this.clickListener);
            frameLayout.addView(closeView, layoutParams10);
        }
        View rootView = this.rootLayout;
        try {
            ViewGroup.LayoutParams rootParams = rootView.getLayoutParams();
            if (rootParams == null) {
                rootParams = new ViewGroup.LayoutParams(-2, -2);
                rootView.setLayoutParams(rootParams);
            }
            int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = AdUtils.getRealScreenHeight(context);
            int width = widthPixels > screenHeight ? screenHeight : widthPixels;
            int height = AdLoader.InstanceHolder.INSTANCE.heightConfig.getPixelSize(context, side);
            rootParams.width = width;
            rootParams.height = height;
        } catch (Throwable e) {
            // resizing the root layout is best-effort
        }
    }
}
