package com.ixtavio.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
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

/**
 * Banner-style native ad. Each bindAd call adds a fresh root layout and removes no earlier
 * children.
 */
public class NativeAdContainerView extends NativeAdvanceContainer {
    public INativeAdvanceData adData;
    public FrameLayout bodyLayout;
    public OnClickListener clickListener;
    public RelativeLayout rootLayout;

    public NativeAdContainerView(Context context, final int side) {
        super(context);
    }

    /**
     * The scale factor is used directly as the banner height in dp.
     */
    private int getDefaultHeightDip() {
        return ScaleConfig.getScaleFactor();
    }

    private GradientDrawable getDownloadViewGradientDrawable() {
        int strokeWidth = dpToPx(1.0f);
        int cornerRadius = dpToPx(5.0f);
        int strokeColor = Color.parseColor(StringDecoder.decode(""));
        int fillColor = Color.parseColor(StringDecoder.decode(""));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setCornerRadius((float) cornerRadius);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }

    public int dpToPx(float f) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, getContext().getResources().getDisplayMetrics());
    }

    /**
     * listener may be null; each close-control branch below then installs its own fallback
     * listener.
     */
    public void bindAd(INativeAdvanceData data, int side, OnClickListener listener) {
        this.adData = data;
        this.clickListener = listener;
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Context context = getContext();
        int heightPx = dpToPx((float) getDefaultHeightDip());
        this.rootLayout = new RelativeLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 81 is Gravity.BOTTOM | CENTER_HORIZONTAL, which pins the root to the bottom centre.
        layoutParams.gravity = 81;
        addView(this.rootLayout, layoutParams);
        this.bodyLayout = new FrameLayout(context);
        this.bodyLayout.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
        bodyParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bodyParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.rootLayout.addView(this.bodyLayout, bodyParams);
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        rowLayout.setBackgroundColor(Color.WHITE);
        android.widget.LinearLayout.LayoutParams rowParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int px = dpToPx(3.0f);
        rowParams.setMargins(px, px, px, px);
        this.bodyLayout.addView(rowLayout, rowParams);
        ImageView imageView = new ImageView(context);
        // The image starts square at the banner height; image creatives widen it later.
        android.widget.LinearLayout.LayoutParams imageParams = new android.widget.LinearLayout.LayoutParams(heightPx, heightPx);
        imageView.setLayoutParams(imageParams);
        imageView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        rowLayout.addView(imageView);
        MediaView mediaView = new MediaView(context);
        android.widget.LinearLayout.LayoutParams mediaParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mediaView.setLayoutParams(mediaParams);
        rowLayout.addView(mediaView);
        ArrayList<View> clickViews = new ArrayList<>();
        clickViews.add(this);
        // The container itself is the only view passed as the ad's click view. Binding happens
        // before the text and close views are added beneath it.
        this.adData.bindToView(getContext(), this, clickViews);
        if (this.adData.getCreativeType() == 13) {
            imageView.setVisibility(View.GONE);
            mediaView.setVisibility(View.VISIBLE);
            // The video width is 16:9 of the banner height. For example, heightPx 90 gives 160.
            int mediaWidth = (int) ((((float) (heightPx * 16)) * 1.0f) / 9.0f);
            mediaParams.width = mediaWidth;
            mediaParams.height = heightPx;
            this.adData.bindMediaView(context, mediaView, new BannerVideoListener(this));
        } else {
            imageView.setVisibility(View.VISIBLE);
            mediaView.setVisibility(View.GONE);
            // The first image is preferred, and the first icon is used only when no images exist.
            // With neither, the image view stays empty.
            if (this.adData.getImgFiles() != null && this.adData.getImgFiles().size() > 0) {
                INativeAdFile imgFile = this.adData.getImgFiles().get(0);
                UrlImageLoader.with(context).load(imageView, imgFile.getUrl());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Image creatives are 1.5 times the height wide. For example, 60 px high gives 90
                // px wide.
                imageParams.width = (int) (((float) heightPx) * 1.5f);
                imageParams.height = heightPx;
            } else if (this.adData.getIconFiles() != null && this.adData.getIconFiles().size() > 0) {
                INativeAdFile iconFile = this.adData.getIconFiles().get(0);
                UrlImageLoader.with(context).load(imageView, iconFile.getUrl());
            }
        }
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.addView(contentLayout, new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        android.widget.LinearLayout.LayoutParams textColumnParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textColumnParams.setMargins(dpToPx(6.0f), 0, dpToPx(5.0f), 0);
        // Weight 1 lets the text column take whatever width the close icon leaves.
        textColumnParams.weight = 1.0f;
        contentLayout.addView(textLayout, textColumnParams);
        TextView titleView = new TextView(context);
        titleView.setTextSize(14.0f);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(this.adData.getTitle());
        titleView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textLayout.addView(titleView);
        TextView descView = new TextView(context);
        descView.setTextSize(10.0f);
        descView.setTextColor(Color.GRAY);
        descView.setText(this.adData.getDesc());
        android.widget.LinearLayout.LayoutParams descParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descParams.topMargin = dpToPx(2.0f);
        descView.setLayoutParams(descParams);
        textLayout.addView(descView);
        // The icon is half the default height, capped at 80 dp, so it is at most 40 dp. Integer
        // division applies, so 75 gives 37 dp.
        int iconSize = dpToPx((getDefaultHeightDip() <= 80 ? getDefaultHeightDip() : 80) / 2);
        android.widget.LinearLayout.LayoutParams iconParams = new android.widget.LinearLayout.LayoutParams(iconSize, iconSize);
        // 21 is Gravity.CENTER_VERTICAL | RIGHT.
        iconParams.gravity = 21;
        iconParams.rightMargin = dpToPx(7.0f);
        contentLayout.addView(new CloseIconView(context), iconParams);
        TextView adLabelView = new TextView(context);
        adLabelView.setTextSize(8.0f);
        adLabelView.setTextColor(Color.GRAY);
        adLabelView.setSingleLine(true);
        adLabelView.setText(StringDecoder.decode(""));
        FrameLayout.LayoutParams adLabelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 85 is Gravity.BOTTOM | RIGHT, which puts the label in the body's bottom-right corner.
        adLabelParams.gravity = 85;
        adLabelParams.rightMargin = dpToPx(9.0f);
        adLabelParams.bottomMargin = dpToPx(9.0f);
        adLabelView.setLayoutParams(adLabelParams);
        this.bodyLayout.addView(adLabelView);
        AdLoader adLoader;
        // There are three close controls. With bannerFlag clear and the interstitial flag within
        // frequency, it is a 16 dp CloseButtonView. With bannerFlag clear otherwise, it is a 10 dp
        // cross. With the proxy disabled or bannerFlag set, it is a 16 dp cross. A caller-supplied
        // listener always wins over each branch's fallback.
        if (AdSdkProxy.isEnabled() && !(adLoader = AdLoader.InstanceHolder.INSTANCE).bannerFlag) {
            if (AdSdkProxy.isEnabled() && adLoader.interstitialFlag && adLoader.isWithinFrequency(getContext(), 1)) {
                FrameLayout frameLayout = this.bodyLayout;
                // Reusing px is harmless because rowParams already copied its earlier value in
                // setMargins.
                px = dpToPx(16.0f);
                CloseButtonView closeButtonView = new CloseButtonView(getContext());
                FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(px, px);
                // 53 is Gravity.TOP | RIGHT.
                closeParams.gravity = 53;
                closeParams.topMargin = closeParams.rightMargin = dpToPx(6.0f);
                if (this.clickListener == null) {
                    this.clickListener = new BannerCloseButtonListener(this);
                }
                closeButtonView.setOnClickListener(this.clickListener);
                frameLayout.addView(closeButtonView, closeParams);
            } else {
                FrameLayout frameLayout = this.bodyLayout;
                int padding = dpToPx(2.0f);
                int size = dpToPx(10.0f);
                View closeView = new CloseButtonView.CrossView(getContext());
                closeView.setPadding(padding, padding, padding, padding);
                FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(size, size);
                closeParams.topMargin = closeParams.rightMargin = dpToPx(9.0f);
                closeParams.gravity = 53;
                if (this.clickListener == null) {
                    this.clickListener = new ReleaseOnClickListener(this);
                }
                closeView.setOnClickListener(this.clickListener);
                frameLayout.addView(closeView, closeParams);
            }
        } else {
            FrameLayout frameLayout = this.bodyLayout;
            int padding = dpToPx(4.0f);
            int size = dpToPx(16.0f);
            View closeView = new CloseButtonView.CrossView(getContext());
            closeView.setPadding(padding, padding, padding, padding);
            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(size, size);
            closeParams.topMargin = closeParams.rightMargin = dpToPx(9.0f);
            closeParams.gravity = 53;
            if (this.clickListener == null) {
                this.clickListener = new BannerCloseListener(this);
            }
            closeView.setOnClickListener(this.clickListener);
            frameLayout.addView(closeView, closeParams);
        }
        View rootView = this.rootLayout;
        // The root width is the shorter of display width and real screen height, so landscape
        // keeps a portrait-width banner. For example, 2340 and 1080 give 1080. The height comes
        // from heightConfig for this side. Any failure leaves the earlier size in place.
        try {
            ViewGroup.LayoutParams rootParams = rootView.getLayoutParams();
            if (rootParams == null) {
                rootParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
