package com.ixtavio.common;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Interstitial built from one native advance ad. A media area on top shows a video, image or icon;
 * below come the icon, text, star rating and action button. The style of the close button depends
 * on the SDK state and the config.
 */
public class InterstitialCardView extends NativeAdvanceContainer {
    public FrameLayout contentFrame;
    public INativeAdvanceData adData;
    public boolean landscape = false;
    public ObjectAnimator pulseAnimator;
    public View.OnClickListener clickListener;

    public int starRating = 5;

    public InterstitialCardView(Context context, int starRating) {
        super(context);
        this.starRating = starRating;
    }

    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
    /**
     * Builds the whole layout. Each call adds another content frame, so call it once per view.
     * Orientation is read only here; a later rotation does not rebuild the layout.
     */
    public void bindAd(INativeAdvanceData adData, View.OnClickListener listener) {
        this.adData = adData;
        this.clickListener = listener;
        landscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Context context = getContext();
        int paddingPx = AdUtils.dpToPx(context, 10);
        boolean showIconView = false;
        // With icons but no images, the icon fills the top area. The icon row further down is then
        // skipped, so the icon isn't shown twice.
        if ((adData.getImgFiles() == null || adData.getImgFiles().size() <= 0) && adData.getIconFiles() != null && adData.getIconFiles().size() > 0) {
            showIconView = true;
        }
        // The action button is inset 50 dp on each side and kept 100 dp above the bottom.
        int marginH = AdUtils.dpToPx(context, 50);
        int marginBottom = AdUtils.dpToPx(context, 100);
        int scrWidth = AdUtils.getRealScreenWidth(context);
        int scrHeight = AdUtils.getRealScreenHeight(context);
        boolean widthLessThanHeight = scrWidth <= scrHeight;
        int maxMediaLength = widthLessThanHeight ? scrWidth : scrHeight;//显示区域最短边长度，w < h 则取w ，w > h 则取 h
        contentFrame = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        try {
            layoutParams.width = scrWidth;
            layoutParams.height = scrHeight;
        } catch (Throwable t) {
        }
        addView(contentFrame, layoutParams);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        linearLayoutParams.gravity = Gravity.CENTER;
        contentFrame.addView(linearLayout, linearLayoutParams);
        //顶部图区域
        FrameLayout topFrameLayout = new FrameLayout(getContext());
        LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        topFrameLayout.setLayoutParams(frameLayoutParams);
        // The gravity is set after setLayoutParams and still takes effect, because the same params
        // object is changed. The width and height set further down reach the view the same way.
        frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(topFrameLayout);
        //广告图
        ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams imgViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imgViewParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(imgViewParams);
        imageView.setBackgroundColor(0);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setAdjustViewBounds(true);
        topFrameLayout.addView(imageView);
        //广告视频
        MediaView mediaView = new MediaView(context);
        mediaView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        topFrameLayout.addView(mediaView);

        List<View> clickList = new ArrayList<>();
        clickList.add(this);

        adData.bindToView(getContext(), this, clickList);
        // Creative type 13 takes the video path; every other type takes the image or icon path.
        if (adData.getCreativeType() == 13) {
            //广告类型为 视频
            imageView.setVisibility(View.GONE);
            mediaView.setVisibility(View.VISIBLE);

            if (landscape) { //横屏展示
                // With a short side of 1080: landscape gives 1920 x 1080 and portrait gives 1080 x
                // 607.
                frameLayoutParams.width = (int) (16f * maxMediaLength / 9f);
                frameLayoutParams.height = maxMediaLength;
            } else { //竖屏展示
                frameLayoutParams.width = maxMediaLength;
                frameLayoutParams.height = (int) (9f * maxMediaLength / 16f);
            }

            adData.bindMediaView(context, mediaView, new InterstitialCardVideoListener(this));
        } else {
            imageView.setVisibility(View.VISIBLE);
            mediaView.setVisibility(View.GONE);
            //广告类型为 图文
            float aspectRatio = 1.52380952381f;
            if (adData.getImgFiles() != null && adData.getImgFiles().size() > 0) {
                INativeAdFile nativeAdFile = adData.getImgFiles().get(0);
                UrlImageLoader.getInstance(context).load(imageView, nativeAdFile.getUrl());
                if (adData.getCreativeType() == 6) { //横版
                    aspectRatio = 1.777777778f;
                }
                if (!landscape) { //竖屏展示
                    frameLayoutParams.width = maxMediaLength;
                    frameLayoutParams.height = (int) (maxMediaLength / aspectRatio);
                } else { //横屏展示
                    frameLayoutParams.width = (int) (maxMediaLength * aspectRatio);
                    frameLayoutParams.height = maxMediaLength;
                }
            } else if (adData.getIconFiles() != null && adData.getIconFiles().size() > 0) {//icon
                INativeAdFile nativeAdFile = adData.getIconFiles().get(0);
                UrlImageLoader.getInstance(context).load(imageView, nativeAdFile.getUrl());

                frameLayoutParams.width = maxMediaLength;
                frameLayoutParams.height = maxMediaLength;
            }

        }

        //底部区域
        LinearLayout bottomLinearLayout = new LinearLayout(context);
        bottomLinearLayout.setOrientation(LinearLayout.VERTICAL);
        bottomLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        bottomLinearLayout.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams bottomLinearParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        bottomLinearParams.weight = 1;
        bottomLinearParams.setMargins(0, dpToPx(10), 0, dpToPx(10));
        linearLayout.addView(bottomLinearLayout, bottomLinearParams);

        if (!showIconView) {
            // Below 360 dp of screen height, the icon shrinks from 100 dp to 70 dp.
            boolean pad = AdUtils.getScreenHeightDp(context) < 360;//小屏
            int iconWidth = pad ? dpToPx(70) : dpToPx(100);
            int iconHeight = pad ? dpToPx(70) : dpToPx(100);
            //icon 区域
            ImageView iconImageView = new ImageView(context);
            LinearLayout.LayoutParams actionViewParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
            iconImageView.setLayoutParams(actionViewParams);
            iconImageView.setBackgroundColor(Color.TRANSPARENT);
            bottomLinearLayout.addView(iconImageView);
            //广告图标
            if (adData.getIconFiles() != null && adData.getIconFiles().size() > 0) {
                INativeAdFile nativeAdFile = adData.getIconFiles().get(0);
                UrlImageLoader.getInstance(context).load(iconImageView, nativeAdFile.getUrl());
            } else if (adData.getImgFiles() != null && adData.getImgFiles().size() > 0) {
                INativeAdFile nativeAdFile = adData.getImgFiles().get(0);
                UrlImageLoader.getInstance(context).load(iconImageView, nativeAdFile.getUrl());
            }
        }


        LinearLayout textLinearLayout = new LinearLayout(context);
        textLinearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParam.setMargins(dpToPx(10), 0, dpToPx(5), 0);
        linearLayoutParam.weight = 1;
        bottomLinearLayout.addView(textLinearLayout, linearLayoutParam);
        //文本内容
        String title = adData.getDesc();
        if (TextUtils.isEmpty(title)) {
            title = adData.getTitle();
        }
        final TextView titleTextView = new TextView(context);
        titleTextView.setTextSize(18);
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setText(title);
        ViewGroup.LayoutParams titleTextViewParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleTextView.setLayoutParams(titleTextViewParams);
        ((LinearLayout.LayoutParams) titleTextViewParams).topMargin = paddingPx;
        ((LinearLayout.LayoutParams) titleTextViewParams).gravity = Gravity.CENTER;
        textLinearLayout.addView(titleTextView);

        //广告角标
        final TextView adLogoTextView = new TextView(context);
        adLogoTextView.setTextSize(10);
        adLogoTextView.setTextColor(Color.WHITE);
        adLogoTextView.setSingleLine(true);
        adLogoTextView.setText(StringDecoder.decode(""));
        adLogoTextView.setBackgroundColor(Color.BLACK);
        // An alpha of 60 out of 255 makes the black background about 24% opaque.
        adLogoTextView.getBackground().setAlpha(60);
        FrameLayout.LayoutParams adLogoParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adLogoParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        topFrameLayout.addView(adLogoTextView, adLogoParam);

        //星星   评分文本
        int countGrade = starRating;
        LinearLayout gradeLinear = new LinearLayout(context);
        gradeLinear.setOrientation(LinearLayout.VERTICAL);

        LinearLayout starLinearLayout = new LinearLayout(context);
        starLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        //评分文本
        TextView gradeText = new TextView(context);
        gradeText.setText(StringDecoder.decode(""));
        gradeText.setTextColor(0xffff9933);
        gradeText.setTextSize(20);
        gradeText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams gradeParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        gradeText.setLayoutParams(gradeParams);
        gradeParams.gravity = Gravity.CENTER_VERTICAL;
        gradeLinear.addView(gradeText);
        gradeLinear.addView(starLinearLayout);
        // 绘制星星
        int starSize = AdUtils.dpToPx(context, 20);
        for (int i = 0; i < 5; i++) {
            RatingStarView imgView = new RatingStarView(context);
            imgView.setIndex(i);
            LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(starSize, starSize);
            imgView.setLayoutParams(starParams);
            // Stars with an index below starRating are filled. Only 5 are drawn, so any value
            // above 5 fills all of them and a value of 0 or less fills none.
            if (i < countGrade) {
                imgView.filled = true;
                imgView.invalidate();
            } else {
                imgView.setNoChooseFill(false);
            }
            starLinearLayout.addView(imgView);
        }

        //设置评分 gradeLinear 位置
        ViewGroup.LayoutParams gradeLinearParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) gradeLinearParams).gravity = Gravity.CENTER;
        // In landscape the rating goes into the bottom row. That row is hidden further down, so
        // the rating is hidden with it.
        if (landscape) { //横屏不显示标题，对齐星星评分
            ((LinearLayout.LayoutParams) gradeLinearParams).gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            bottomLinearLayout.addView(gradeLinear, gradeLinearParams);
        } else {
            ((LinearLayout.LayoutParams) gradeLinearParams).topMargin = paddingPx;
            linearLayout.addView(gradeLinear, gradeLinearParams);
        }
        //按钮
        final TextView actionBtn = new TextView(context);
        actionBtn.setTextSize(18);
        actionBtn.setTextColor(Color.WHITE);
        actionBtn.setSingleLine(true);
        actionBtn.setGravity(Gravity.CENTER);
        actionBtn.setTypeface(Typeface.DEFAULT_BOLD);

        int pd = dpToPx(5);
        actionBtn.setPadding(pd, pd, pd, pd);
        String adClickBnText = adData.getClickBnText();
        if (TextUtils.isEmpty(adClickBnText)) {
            // A missing button text hides the button, but it still gets the wobble animator.
            actionBtn.setVisibility(View.GONE);
        } else {
            actionBtn.setText(adClickBnText);
        }
        actionBtn.setBackground(getDownloadViewGradientDrawable());

        LinearLayout.LayoutParams buttonLinearLayoutParam = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        buttonLinearLayoutParam.topMargin = paddingPx;
        buttonLinearLayoutParam.leftMargin = marginH;
        buttonLinearLayoutParam.rightMargin = marginH;
        buttonLinearLayoutParam.bottomMargin = marginBottom;
        actionBtn.setLayoutParams(buttonLinearLayoutParam);
        linearLayout.addView(actionBtn);

        //摆动效果
        pulseAnimator = AdUtils.createWobbleAnimator(actionBtn);
        // A repeat count of 100 means 101 runs in all, then the animation stops.
        pulseAnimator.setRepeatCount(100);

        // The bottom row and the button are hidden after being built. In landscape the wobble is
        // never started either.
        if (landscape) { //横屏不显示标题
            bottomLinearLayout.setVisibility(View.GONE);
            actionBtn.setVisibility(View.GONE);
        }
        // With the proxy disabled or bannerFlag set, the close button is a 16 dp cross with 13 dp
        // margins. Otherwise, if interstitialFlag is set and isWithinFrequency(3) holds, it is a
        // 16 dp CloseButtonView. In every other case it is a 13 dp cross with 12 dp margins.
        if (!AdSdkProxy.isEnabled() || AdLoader.InstanceHolder.INSTANCE.bannerFlag == true) {
            ViewGroup parent = contentFrame;
            //关闭按钮
            int msize = 16;
            int margin = 13;
            View closeView = new CloseButtonView.CrossView(getContext());
            int pp = dpToPx(4);
            // 4 dp of padding on each side leaves 8 dp of the 16 dp box for the cross.
            closeView.setPadding(pp, pp, pp, pp);
            FrameLayout.LayoutParams closeLayoutParam = new FrameLayout.LayoutParams(dpToPx(msize), dpToPx(msize));
            closeLayoutParam.gravity = Gravity.RIGHT | Gravity.TOP;
            closeLayoutParam.topMargin = closeLayoutParam.rightMargin = dpToPx(margin);
            // A listener passed to bindAd is used as it is; the default one is made only when none
            // was given.
            if (clickListener == null) {
                clickListener = new InterstitialCardCloseListener(this);
            }
            closeView.setOnClickListener(clickListener);
            parent.addView(closeView, closeLayoutParam);
        } else {
            int msize = 16;
            int margin = 13;
            ViewGroup parent = contentFrame;

            //关闭按钮
            if (AdSdkProxy.isEnabled()) {
                AdLoader adConfigManager = AdLoader.InstanceHolder.INSTANCE;
                if (adConfigManager.interstitialFlag && adConfigManager.isWithinFrequency(getContext(), 3)) {
                    msize = 16;
                    margin = 13;
                    View closeView = new CloseButtonView(getContext());
                    FrameLayout.LayoutParams closeLayoutParam = new FrameLayout.LayoutParams(dpToPx(msize), dpToPx(msize));
                    closeLayoutParam.gravity = Gravity.RIGHT | Gravity.TOP;
                    closeLayoutParam.topMargin = closeLayoutParam.rightMargin = dpToPx(margin);
                    if (clickListener == null) {
                        clickListener = new InterstitialCardCloseListener(this);
                    }
                    closeView.setOnClickListener(clickListener);
                    parent.addView(closeView, closeLayoutParam);
                    // Returning skips the cross further down. This branch is the last step of
                    // bindAd, so nothing else is skipped.
                    return;
                }
            }

            msize = 13;
            margin = 12;
            // 3 dp of padding on each side leaves 7 dp of the 13 dp box for the cross.
            int pp = dpToPx(3);
            View closeView = new CloseButtonView.CrossView(getContext());
            closeView.setPadding(pp, pp, pp, pp);
            FrameLayout.LayoutParams closeLayoutParam = new FrameLayout.LayoutParams(dpToPx(msize), dpToPx(msize));
            closeLayoutParam.gravity = Gravity.RIGHT | Gravity.TOP;
            closeLayoutParam.topMargin = closeLayoutParam.rightMargin = dpToPx(margin);
            if (clickListener == null) {
                clickListener = new InterstitialCardCloseListener(this);
            }
            closeView.setOnClickListener(clickListener);
            parent.addView(closeView, closeLayoutParam);
        }
    }

    /**
     * The wobble runs only in portrait and restarts on every attach.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!landscape) {
            if (pulseAnimator != null) {
                pulseAnimator.start();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Canceled on detach so that a removed card stops animating.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }
    /**
     * Pill-shaped button background with 20 dp corners and a 1 dp stroke. parseColor throws
     * IllegalArgumentException if a decoded string is not a color.
     */
    private GradientDrawable getDownloadViewGradientDrawable() {
        int strokeWidth = dpToPx(1f);
        int strokeRadius = dpToPx(20f);
        int strokeColor = Color.parseColor(StringDecoder.decode(""));
        int fillColor = Color.parseColor(StringDecoder.decode(""));
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        gd.setCornerRadius(strokeRadius);
        // This replaces the single radius set just before; both give 20 dp on every corner.
        gd.setCornerRadii(new float[]{strokeRadius, strokeRadius, strokeRadius, strokeRadius, strokeRadius, strokeRadius, strokeRadius, strokeRadius});
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }
}
