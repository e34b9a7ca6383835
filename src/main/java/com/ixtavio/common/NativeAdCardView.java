/*
 * Builds a native ad card from an INativeAdvanceData inside the ad SDK's NativeAdvanceContainer,
 * and everything is created in bind(), since the constructor only stores the star count. bind()
 * stacks a transparent frame that may cover the whole screen, then a centred container. That
 * container holds a white vertical column with the media area, an icon and text block, a five-star
 * rating and a rounded action button, plus a top-right close control. Media sizes come from the
 * shorter screen side less 30dp, with the orientation read once at bind time. The button's wobble
 * animator is created in bind(), started by onAttachedToWindow in portrait and cancelled on
 * detach, so it only starts on an attach that follows bind().
 */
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

public class NativeAdCardView extends NativeAdvanceContainer {
    /**
     * Set by bind(); null until then.
     */
    public INativeAdvanceData adData;
    public FrameLayout container;
    public View.OnClickListener clickListener;
    /**
     * Null until bind() creates it, so an attach that happens before bind() starts nothing.
     */
    public ObjectAnimator pulseAnimator;
    /**
     * Set only in bind() from the configuration at that moment; later rotation does not update it
     * on this view.
     */
    public boolean landscape = false;
    /**
     * Number of filled stars out of five: values of 5 or more fill all stars, and 0 or less fills
     * none.
     */
    public int rating = 5;

    /**
     * Only records the rating; no child views exist until bind() is called.
     */
    public NativeAdCardView(Context context, int rating) {
        super(context);
        this.rating = rating;
    }

    /**
     * Fill and stroke use the same decoded colour, so the 1dp stroke blends into the fill and only
     * the 20dp rounded pill shape shows.
     */
    private GradientDrawable getDownloadViewGradientDrawable() {
        int strokeWidth = dpToPx(1); // 1 dp
        int cornerRadius = dpToPx(20); // 20 dp
        int strokeColor = Color.parseColor(StringDecoder.decode("TEE1Vl82Ng=="));// 边框背景色
        int solidColor = Color.parseColor(StringDecoder.decode("TEE1Vl82Ng==")); // 内部背景色

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(solidColor);
        shape.setCornerRadius(cornerRadius);
        // Eight values because each of the four corners takes an x and a y radius, top-left first,
        // going clockwise.
        shape.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius });
        shape.setStroke(strokeWidth, strokeColor);
        return shape;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In landscape bind() hides the action button, so the wobble is not started there.
        if (!landscape) {
            if (pulseAnimator!=null)pulseAnimator.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the repeating animation once the view leaves the window; a later re-attach calls
        // start() again from the beginning.
        if (pulseAnimator!=null)pulseAnimator.cancel();
    }

    /**
     * Truncates toward zero: 10dp at density 1.5 gives 15px, and 0.5dp at density 1.5 gives 0.75,
     * which becomes 0px.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Needs a non-null adData, since its image lists are read at once. Each call appends a full
     * new set of child views to this container and rebuilds the animator.
     */
    public void bind(INativeAdvanceData adData, OnClickListener clickListener) {
        this.adData = adData;
        this.clickListener = clickListener;

        landscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        Context context = getContext();
        int paddingSize = AdUtils.dpToPx(context, 10);
        int buttonMargin = AdUtils.dpToPx(context, 50);
        // True only when there is no main image but at least one icon; the icon then fills the
        // media area, so the separate icon above the text is skipped.
        boolean iconStyle = (adData.getImgFiles() == null || adData.getImgFiles().size() <= 0) && (adData.getIconFiles() != null && adData.getIconFiles().size() > 0);
        int padding = 15;
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        // Uses the shorter side so the card fits in either orientation; for example, 1080x2340 at
        // density 3 gives 1080 - dpToPx(30) = 1080 - 90 = 990px.
        int maxWidth = (widthPixels<=heightPixels)?widthPixels:heightPixels;
        maxWidth -= dpToPx(padding*2);

        // 全屏新增一个透明背景
        FrameLayout frameLayout = new FrameLayout(context);
        // The frame has no children, so at WRAP_CONTENT it adds no size; it only matters when the
        // full-screen branch below sizes it.
        frameLayout.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // 判断是否为开屏广告样式
        try {
            // With fullScreenCard set, the frame takes the screen width and real screen height,
            // which stretches this container, and so the SDK-registered click area, to the full
            // screen.
            if (AdSdkProxy.isEnabled()) {
                AdLoader config = AdLoader.InstanceHolder.INSTANCE;
                boolean fullScreen = config.fullScreenCard;
                if (fullScreen) {
                    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    layoutParams.width = screenWidth;
                    layoutParams.height = AdUtils.getRealScreenHeight(context);
                }
            }
        } catch (Throwable throwable) {
        }

        // Added before the container, so it sits underneath it in drawing order.
        addView(frameLayout, layoutParams);

        // Close controls are added to this container later, so they sit at the card's top-right
        // corner rather than the screen's.
        container = new FrameLayout(context);
        FrameLayout.LayoutParams containerlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        containerlp.gravity = Gravity.CENTER;
        addView(container, containerlp);


        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER;
            container.addView(contentLayout, (FrameLayout.LayoutParams) lp);
        }

        // Stacks the still image, the video MediaView and the ad label on top of one another; the
        // branches below show only one of image or video.
        FrameLayout imgParent = new FrameLayout(getContext());
        LinearLayout.LayoutParams mediaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // mediaParams is changed after it is attached. This works because the view keeps the same object,
        // and the values are read at the next layout pass.
        imgParent.setLayoutParams(mediaParams);
        mediaParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(imgParent);

        ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(imageParams);

        imageView.setBackgroundColor(Color.TRANSPARENT);
        // FIT_XY stretches the picture to the exact box that mediaParams sets below, whatever the
        // picture's own aspect.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setAdjustViewBounds(true);
        imgParent.addView(imageView);

        MediaView mediaView = new MediaView(context);
        mediaView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imgParent.addView(mediaView);

        List<View> clickViewList = new ArrayList<>();
        // Registers the whole card, with the transparent frame included, as the SDK's click area.
        clickViewList.add(this);
        adData.bindToView(getContext(), this, clickViewList);

        // creative type 13: video
        if (adData.getCreativeType() == 13) {
            imageView.setVisibility(View.GONE);
            mediaView.setVisibility(View.VISIBLE);

            // For example, with maxWidth 990, landscape gives 1760x990 and portrait gives 990x556,
            // where 9*990/16 = 556.875 is truncated.
            if (landscape) {
                mediaParams.width = (int) (16* maxWidth /9.0f);
                mediaParams.height = maxWidth;
            } else {
                mediaParams.width = maxWidth;
                mediaParams.height = (int) (9* maxWidth /16.0f);
            }

            // The video is bound only after its size is set on mediaParams.
            adData.bindMediaView(context, mediaView, new CardVideoListener(this));
        } else {
            imageView.setVisibility(View.VISIBLE);
            mediaView.setVisibility(View.GONE);

            // Only the first image file is loaded; any further files are ignored.
            if (adData.getImgFiles() != null && adData.getImgFiles().size() > 0) {
                INativeAdFile iNativeAdFile = adData.getImgFiles().get(0);
                UrlImageLoader.with(context).load(imageView,iNativeAdFile.getUrl());

                float widthHeightRatio = 1.5238096F;
                // creative type 6 uses a 16:9 image
                if (adData.getCreativeType()==6)
                    widthHeightRatio = 16/9f ;
                // For example, with maxWidth 990 the default ratio gives a 990x649 portrait box,
                // and creative type 6 gives 990x556.
                if (!landscape) {
                    mediaParams.width = maxWidth;
                    mediaParams.height = (int) (maxWidth / widthHeightRatio);
                } else {
                    mediaParams.width = (int) (maxWidth * widthHeightRatio);
                    mediaParams.height = maxWidth;
                }

            } else if (adData.getIconFiles() != null && adData.getIconFiles().size() > 0) {
                INativeAdFile iNativeAdFile = adData.getIconFiles().get(0);
                UrlImageLoader.with(context).load(imageView,iNativeAdFile.getUrl());

                mediaParams.width = maxWidth;
                mediaParams.height = maxWidth;
            }
        }

        // A vertical block under the media that holds the icon, then the text column, and in
        // landscape the rating.
        LinearLayout titleAndDescArea = new LinearLayout(context);
        titleAndDescArea.setOrientation(LinearLayout.VERTICAL);
        titleAndDescArea.setGravity(Gravity.CENTER_HORIZONTAL);
        titleAndDescArea.setBackgroundColor(Color.TRANSPARENT);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (lp instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) lp).setMargins(0, dpToPx(10), 0, dpToPx(10));
            contentLayout.addView(titleAndDescArea, (LinearLayout.LayoutParams) lp);
        }

        // These starting values are replaced in the branch below before use.
        int w = 100, h = 100;

        if (!iconStyle) {
            // Screens shorter than 360dp get a 70dp icon instead of 100dp.
            int smallScreen = (AdUtils.getScreenHeightDp(context) < 360) ? 1 : 0;

            if (smallScreen == 0) {
                w = dpToPx(100);
                h = dpToPx(100);
            } else {
                w = dpToPx(70);
                h = dpToPx(70);
            }

            ImageView iconIv = new ImageView(context);
            iconIv.setLayoutParams(new LinearLayout.LayoutParams(w, h));
            iconIv.setBackgroundColor(Color.TRANSPARENT);
            titleAndDescArea.addView(iconIv);

            // Prefers the icon file and falls back to the first main image.
            if (adData.getIconFiles() != null && adData.getIconFiles().size() > 0) {
                INativeAdFile iNativeAdFile = adData.getIconFiles().get(0);
                UrlImageLoader.with(context).load(iconIv,iNativeAdFile.getUrl());
            } else if (adData.getImgFiles() != null && adData.getImgFiles().size() > 0) {
                INativeAdFile iNativeAdFile = adData.getImgFiles().get(0);
                UrlImageLoader.with(context).load(iconIv,iNativeAdFile.getUrl());
            }
        }

        {
            LinearLayout verticalLinearLayout = new LinearLayout(context);
            verticalLinearLayout.setOrientation(LinearLayout.VERTICAL);
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) lp).setMargins(dpToPx(10), 0, dpToPx(5), 0);
            ((LinearLayout.LayoutParams) lp).weight = 1;
            titleAndDescArea.addView(verticalLinearLayout, (LinearLayout.LayoutParams) lp);

            String tt = adData.getDesc();
            // The description is shown when it is present; the title is used only when the
            // description is null or empty.
            if (TextUtils.isEmpty(tt)) tt = adData.getTitle();

            TextView title = new TextView(context);
            title.setTextSize(18f);
            title.setTextColor(Color.BLACK);
            title.setText(tt);

            LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            title.setLayoutParams(tvlp);
            tvlp.topMargin = paddingSize ;

            tvlp.gravity = Gravity.CENTER;
            verticalLinearLayout.addView(title);

            // Small single-line label laid over the bottom-right corner of the media area.
            TextView logoTextView = new TextView(context);
            logoTextView.setTextSize(10f);
            logoTextView.setTextColor(Color.WHITE);
            logoTextView.setSingleLine(true);
            String le = StringDecoder.decode("isnPiv76");
            logoTextView.setText(le);
            logoTextView.setBackgroundColor(Color.BLACK);
            // setBackgroundColor gave the view a colour drawable, so setAlpha(60) of 255 leaves
            // the black about 24% opaque.
            logoTextView.getBackground().setAlpha(60);
            FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            llp.gravity = Gravity.RIGHT| Gravity.BOTTOM;
            imgParent.addView(logoTextView, llp);
        }

        int rating = this.rating;
        {

            LinearLayout ratingLayout = new LinearLayout(context);
            ratingLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout starBar = new LinearLayout(context);
            starBar.setOrientation(LinearLayout.HORIZONTAL);

            TextView ratingText = new TextView(context);
            // The header text sits above the row of stars inside ratingLayout.
            CharSequence le = StringDecoder.decode("if7Yh+LgluPoluXf");
            ratingText.setText(le);
            ratingText.setTextColor(0xffff9933);
            ratingText.setTextSize(20f);
            ratingText.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams ratingTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ratingText.setLayoutParams(ratingTextParams);
            ratingTextParams.gravity = Gravity.CENTER_VERTICAL;
            ratingLayout.addView(ratingText);
            ratingLayout.addView(starBar);

            int starDpSize = AdUtils.dpToPx(context, 20);
            // Always five stars. For example, rating 3 fills stars 0, 1 and 2, and stars 3 and 4
            // take setNoChooseFill(false).
            for (int i = 0; i < 5; i++) {
                RatingStarView ratingStarView = new RatingStarView(context);
                ratingStarView.setIndex(i);
                LinearLayout.LayoutParams starLayoutParams = new LinearLayout.LayoutParams(starDpSize, starDpSize);
                ratingStarView.setLayoutParams(starLayoutParams);
                if (i < rating) {
                    ratingStarView.filled = true;
                    ratingStarView.invalidate();
                } else {
                    ratingStarView.setNoChooseFill(false);
                }
                starBar.addView(ratingStarView);
            }


            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) lp).gravity = Gravity.CENTER;
            // In landscape the rating goes into titleAndDescArea, which is set GONE further down,
            // so it is not shown either; in portrait it goes under the text, 10dp below.
            if (landscape) {
                ((LinearLayout.LayoutParams) lp).gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
                titleAndDescArea.addView(ratingLayout, (LinearLayout.LayoutParams) lp);
            } else {
                ((LinearLayout.LayoutParams) lp).topMargin = paddingSize;
                contentLayout.addView(ratingLayout, (LinearLayout.LayoutParams) lp);
            }
        }

        TextView actionButton = new TextView(context);
        actionButton.setTextSize(18f);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setSingleLine(true);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setTypeface(Typeface.DEFAULT_BOLD);
        int pd = dpToPx(5);
        actionButton.setPadding(pd, pd, pd, pd);
        String clickText = adData.getClickBnText();
        // An empty or null button text hides the button, but it still gets its background and
        // animator below.
        if (TextUtils.isEmpty(clickText)) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setText(clickText);
        }
        actionButton.setBackground(getDownloadViewGradientDrawable());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = paddingSize;
        params.leftMargin = buttonMargin;
        params.rightMargin = buttonMargin;
        // The 50dp side and bottom margins narrow the button and leave space under it at the
        // bottom of the card.
        params.bottomMargin = buttonMargin;
        actionButton.setLayoutParams(params);
        contentLayout.addView(actionButton);

        // The animator is built whether or not the button is visible; a repeat count of 100 plays
        // the animation 101 times in all and then it stops.
        pulseAnimator = AdUtils.createWobbleAnimator(actionButton);
        pulseAnimator.setRepeatCount(100);

        // Landscape shows only the media, plus the rating, which sits inside the hidden block; the
        // button and text are removed from layout.
        if (landscape) {
            titleAndDescArea.setVisibility(GONE);
            actionButton.setVisibility(GONE);
        }

        // 是否开启
        final boolean boolOpen = AdSdkProxy.isEnabled() && (!AdLoader.InstanceHolder.INSTANCE.bannerFlag);
        if (boolOpen) {
            AdLoader config = AdLoader.InstanceHolder.INSTANCE;
            boolean interstitialEnabled = config.interstitialFlag;
            interstitialEnabled = AdSdkProxy.isEnabled() && interstitialEnabled;
            // Both interstitialFlag and the frequency check with argument 3 must pass to get the
            // 16dp CloseButtonView.
            boolean isAdd = interstitialEnabled &&(config.isWithinFrequency(getContext(), 3));
            if (isAdd) { // 只有在配置范围内使用新样式
                int closeLayoutWidth = dpToPx(16);
                CloseButtonView closeView = new CloseButtonView(getContext());
                FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(closeLayoutWidth, closeLayoutWidth);
                closeLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
                closeLayoutParams.topMargin = dpToPx(6);
                closeLayoutParams.rightMargin = closeLayoutParams.topMargin;
                // A listener passed to bind() is used for the close control. Only when none was
                // given is a default stored in the field, so later reads of clickListener see that
                // default.
                if (this.clickListener == null) {
                    this.clickListener = new CloseButtonListener(this);
                }
                closeView.setOnClickListener(this.clickListener);

                container.addView(closeView, closeLayoutParams);
            } else {
                // An 11dp cross with 3dp padding on every side, pinned 6dp from the top and right
                // edges.
                int closeLayoutWidth = dpToPx(3);
                int closeSize = dpToPx(11);
                View closeView = new CloseButtonView.CrossView(getContext());
                closeView.setPadding(closeLayoutWidth, closeLayoutWidth, closeLayoutWidth, closeLayoutWidth);
                FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(closeSize, closeSize);
                closeLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
                closeLayoutParams.topMargin = dpToPx(6);
                closeLayoutParams.rightMargin = closeLayoutParams.topMargin;
                if (this.clickListener == null) {
                    this.clickListener = new CardCloseListener(this);
                }
                closeView.setOnClickListener(this.clickListener);
                container.addView(closeView, closeLayoutParams);
            }
        } else {
            // When the flags are off, the cross is 16dp with 4dp padding. Like the other branches,
            // it falls back to CardCloseListener only when no listener was passed in.
            int closeLayoutWidth = dpToPx(4);
            int closeSize = dpToPx(16);
            View closeView = new CloseButtonView.CrossView(getContext());
            closeView.setPadding(closeLayoutWidth, closeLayoutWidth, closeLayoutWidth, closeLayoutWidth);
            FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(closeSize, closeSize);
            closeLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            closeLayoutParams.topMargin = dpToPx(6);
            closeLayoutParams.rightMargin = closeLayoutParams.topMargin;
            if (this.clickListener == null) {
                this.clickListener = new CardCloseListener(this);
            }
            closeView.setOnClickListener(this.clickListener);

            container.addView(closeView, closeLayoutParams);
        }
    }

}
