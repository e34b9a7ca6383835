/*
 * Native ad container that lays out a small card for one ad and lets the user drag it around the
 * screen. bindAd builds the image or video view, a label and a close control, and registers the
 * whole container as the ad's click area. Touch handling takes over moves that pass the system
 * touch slop and turns them into offset changes on the owning container through the drag listener.
 * setDragListener must run before a gesture for the card to move.
 */
package com.ixtavio.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 支持侧滑的 原生自渲染view
 */
public class DraggableNativeAdView extends NativeAdvanceContainer {
    /**
     * Card height in dp; the image, video and icon sizes in bindAd all derive from it.
     */
    private int getDefaultHeightDip() {
        return 65;
    }
    public INativeAdvanceData adData;
    /**
     * Scaled system distance a finger must move before a gesture counts as a drag.
     */
    public float touchSlop;
    /**
     * Raw screen coordinates of the last reference point. They are truncated to whole pixels on a
     * down event but kept exact after each drag step.
     */
    public float downX;
    public float downY;
    /**
     * Set once the current gesture passes the slop, and reset on each down event.
     */
    public boolean dragging = false;
    /**
     * Must be an AdContainerView.DragHandler, because onTouchEvent casts it; any other
     * implementation throws when the card is dragged.
     */
    public DragListener dragListener;
    /**
     * Handler for the close control; bindAd substitutes a PauseOnClickListener when it is null.
     */
    public View.OnClickListener clickListener;

    public DraggableNativeAdView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Records only the down point, and intercepts once a move passes the slop on either axis.
        // Taps still reach the child views, while drags are routed to onTouchEvent.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getRawX() - downX) >= touchSlop || Math.abs(ev.getRawY() - downY) >= touchSlop) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the previous reference point, which moves to the
                // current position after each step. Offsets therefore grow step by step: moving 10
                // px and then 5 px more adds 10, then 5.
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                if (Math.abs(dx) >= touchSlop || Math.abs(dy) >= touchSlop) {
                    dragging = true;
                    downX = ev.getRawX();
                    downY = ev.getRawY();

                    if (dragListener != null) {
                        AdContainerView container = ((AdContainerView.DragHandler) dragListener).container;
                        // Offsets are accumulated on the container itself, then passed to update
                        // with -1 for width and height.
                        container.update((container.xOffset = (int) (container.xOffset + dx)), (container.yOffset = (int) (container.yOffset + dy)), -1, -1);
                    }
                }
                break;
            default:
                break;
        }
        // Once dragging starts, every later event of the gesture, including the release, is
        // consumed here instead of reaching the base class.
        if (dragging) return true;
        return super.onTouchEvent(ev);
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Marker interface with no methods; the only use shown casts it to a concrete handler.
     */
    public interface DragListener {

    }

    /**
     * Converts dp to pixels using the current display density and truncates the result; at density
     * 2.0, 65 dp becomes 130 px.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Each call adds a new set of children without removing earlier ones, so calling it twice
     * stacks two cards.
     */
    public void bindAd(INativeAdvanceData adInfo, View.OnClickListener clickListener) {
        this.adData = adInfo;

        this.clickListener = clickListener;

        NativeAdvanceContainer adLayout = this;
        Context context = getContext();

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        this.addView(root, params);

        FrameLayout.LayoutParams layoutParams;

        // h is the card height in pixels, and the image starts as an h-by-h square.
        int h = dpToPx(getDefaultHeightDip());
        ImageView imageView = new ImageView(context);
        layoutParams = new FrameLayout.LayoutParams(h, h);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        root.addView(imageView);

        MediaView mediaView = new MediaView(context);
        FrameLayout.LayoutParams mvParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mediaView.setLayoutParams(mvParams);
        root.addView(mediaView);

        List<View> clickViews = new ArrayList<>();
        clickViews.add(adLayout);
        // The container itself is the clickable view, so a tap anywhere on the card counts as an
        // ad click.
        adData.bindToView(getContext(), adLayout, clickViews);

        // Creative type 13 plays in the media view; every other type shows a static image or icon.
        if (adData.getCreativeType() == 13) {
            imageView.setVisibility(View.GONE);
            mediaView.setVisibility(View.VISIBLE);

            // The video area is 16:9 at card height; with h = 130 px the width is 231 px.
            mvParams.width = (int) (16.f * h / 9);
            mvParams.height = h;
            adData.bindMediaView(context, mediaView, new VideoPlayListener(this));
        } else {
            imageView.setVisibility(View.VISIBLE);
            mediaView.setVisibility(View.GONE);
            if (adData.getImgFiles() != null && adData.getImgFiles().size() > 0) {
                INativeAdFile file = adData.getImgFiles().get(0);
                UrlImageLoader.with(context)
                        .load(imageView, file.getUrl());
                // A main image is stretched to 3:2 at card height, for example 195 by 130 px; an
                // icon keeps the square size.
                layoutParams.width = (int) (h * 1.5f);
                layoutParams.height = h;
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (adData.getIconFiles() != null && adData.getIconFiles().size() > 0) {
                INativeAdFile file = adData.getIconFiles().get(0);
                UrlImageLoader.with(context)
                        .load(imageView, file.getUrl());
            }
        }

        // The label sits bottom-right on a translucent black strip. It is added to the container
        // rather than the root, so it overlays the whole card.
        TextView adLabel = new TextView(context);
        adLabel.setTextSize(8);
        adLabel.setTextColor(0xffffffff);
        adLabel.setSingleLine(true);
        adLabel.setText(StringDecoder.decode(""));
        adLabel.setBackgroundColor(Color.argb(80, 0, 0, 0));
        FrameLayout.LayoutParams lblP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lblP.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        lblP.rightMargin = dpToPx(3);
        lblP.bottomMargin = dpToPx(3);
        adLabel.setLayoutParams(lblP);

        this.addView(adLabel);
        int closeSize;
        AdLoader loader;
        // Because of short-circuit evaluation, loader is assigned only when the SDK is enabled,
        // and it is read only inside this branch. The outer else covers a disabled SDK or a set
        // bannerFlag and draws a 16 dp cross.
        if (AdSdkProxy.isEnabled() && !(loader = AdLoader.InstanceHolder.INSTANCE).bannerFlag) {
            // In the enabled branch, the interstitial flag plus a frequency check for type 9 picks
            // the larger button; otherwise an 11 dp cross is drawn.
            if (AdSdkProxy.isEnabled() && loader.interstitialFlag && loader.isWithinFrequency(getContext(), 9)) {
                //插屏显示sdk隐私图标
                closeSize = dpToPx(16);
                CloseButtonView closeButton = new CloseButtonView(getContext());
                layoutParams = new FrameLayout.LayoutParams(closeSize, closeSize);
                layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                layoutParams.rightMargin = layoutParams.topMargin = dpToPx(6);
                if (this.clickListener == null) {
                    this.clickListener = new PauseOnClickListener(this);
                }
                closeButton.setOnClickListener(this.clickListener);
                this.addView(closeButton, layoutParams);
            } else {
                // From here on, h holds the cross padding and no longer the card height.
                h = dpToPx(2);
                closeSize = dpToPx(11);

                View cross = new CloseButtonView.CrossView(getContext());
                cross.setPadding(h, h, h, h);
                layoutParams = new FrameLayout.LayoutParams(closeSize, closeSize);
                layoutParams.rightMargin = layoutParams.topMargin = dpToPx(2);
                layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;

                if (this.clickListener == null) {
                    this.clickListener = new PauseOnClickListener(this);
                }
                cross.setOnClickListener(this.clickListener);

                this.addView(cross, layoutParams);
            }
        } else {
            // Here h becomes 4 dp of padding inside a 16 dp cross box.
            h = dpToPx(4);
            closeSize = dpToPx(16);

            View cross = new CloseButtonView.CrossView(getContext());
            cross.setPadding(h, h, h, h);
            layoutParams = new FrameLayout.LayoutParams(closeSize, closeSize);
            layoutParams.rightMargin = layoutParams.topMargin = dpToPx(2);
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;

            if (this.clickListener == null) {
                this.clickListener = new PauseOnClickListener(this);
            }
            cross.setOnClickListener(this.clickListener);

            this.addView(cross, layoutParams);
        }
        // The container wraps its content and is centered within a FrameLayout parent.
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        cardParams.gravity = Gravity.CENTER;
        this.setLayoutParams(cardParams);
    }

    /**
     * Builds a rounded box with a 1 dp outline and 5 dp corners. Both colors are parsed from
     * decoded strings, and parseColor throws if a string is not a valid color.
     */
    private GradientDrawable getDownloadViewGradientDrawable() {
        int stokeWidth = dpToPx(1);
        int stokeRadio = dpToPx(5);
        int stokenColor = Color.parseColor(StringDecoder.decode(""));
        int whiteColor = Color.parseColor(StringDecoder.decode(""));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(whiteColor);
        gradientDrawable.setCornerRadius(stokeRadio);
        gradientDrawable.setStroke(stokeWidth, stokenColor);
        return gradientDrawable;
    }
}
