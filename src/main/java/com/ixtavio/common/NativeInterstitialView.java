package com.ixtavio.common;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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

public class NativeInterstitialView extends NativeAdvanceContainer
{

    public interface ViewCallback
    {

    }
    public Handler handler;
    public ObjectAnimator buttonAnimator;

    private GradientDrawable getCloseViewGradientDrawable(){
        int strokeWidth = dipToPx(1f); // 1dp 边框宽度
        int radius = dipToPx(10f); // 10dp 圆角度数

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.GRAY);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        gradientDrawable.setStroke(strokeWidth, Color.GRAY);

        return  gradientDrawable;
    }

    private  GradientDrawable getDownloadViewGradientDrawable(){
        int strokeWidth = dipToPx(1f); // 1dp 边框宽度
        int radius = dipToPx(20f); // 20dp 圆角度数
        int strokeColor = Color.parseColor(StringDecoder.decode(""));
        int fillColor = Color.parseColor(StringDecoder.decode(""));

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        gradientDrawable.setStroke(strokeWidth, strokeColor);

        return  gradientDrawable;
    }

    public boolean landscape;
    public ViewCallback callback;
    public FrameLayout contentLayout;
    public INativeAdvanceData adData;
    public int rating = 5;
    public NativeInterstitialView(Context context, int rating) {
        super(context);
        this.handler=new Handler(Looper.getMainLooper());
        this.landscape=false;
        this.rating = rating;
    }

    public int dipToPx(float f)
    {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, getContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (!landscape && buttonAnimator != null) {
            buttonAnimator.start();
        }
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (buttonAnimator != null) {
            buttonAnimator.cancel();
        }
    }

    public static void closeAd(NativeInterstitialView adView)
    {
        if (adView.callback != null)
        {
            NativeAdLoadListener.ViewCallbackImpl callbackImpl = (NativeAdLoadListener.ViewCallbackImpl) adView.callback;
            callbackImpl.outer.manager.onClose();
            NativeAdLoadListener listener = callbackImpl.outer;
            AdLoader.postResult(listener.manager, listener.callback, 2);
        }
        adView.handler.removeCallbacks(adView.autoCloseRunnable);
    }

    public Runnable autoCloseRunnable=new Runnable(){

        @Override
        public void run()
        {
            closeAd(NativeInterstitialView.this);
        }
    };

    public void bind(INativeAdvanceData data, ViewCallback viewCallback)
    {
        adData = data;
        callback = viewCallback;
        landscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Context context = getContext();
        int marginTopAndBottom = AdUtils.dpToPx(context, 10f);
        boolean hasIcon = true;
        if ((adData.getImgFiles() == null || adData.getImgFiles().size() <= 0) && adData.getIconFiles() != null && adData.getIconFiles().size() > 0) {
            hasIcon = false;
        }
        int margin50dp = AdUtils.dpToPx(context, 50f);
        int margin100dp = AdUtils.dpToPx(context, 100f);
        int sw = AdUtils.getRealScreenWidth(context);
        int sh = AdUtils.getRealScreenHeight(context);
        // 屏幕短边
        int shortSide;
        if (sw > sh) {
            shortSide = sh;
        } else {
            shortSide = sw;
        }
        contentLayout = new FrameLayout(context);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        try {
            contentLayoutParams.width = sw;
            contentLayoutParams.height = sh;
        } catch (Throwable th) {
        }
        addView(contentLayout, contentLayoutParams);
        LinearLayout centerContainer = new LinearLayout(context);
        centerContainer.setOrientation(LinearLayout.VERTICAL);
        centerContainer.setGravity(Gravity.CENTER_VERTICAL);
        centerContainer.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams centerContainerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        centerContainerParams.gravity = Gravity.CENTER;
        contentLayout.addView(centerContainer, centerContainerParams);
        FrameLayout mediaViewContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams mediaViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mediaViewContainer.setLayoutParams(mediaViewParams);
        mediaViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        centerContainer.addView(mediaViewContainer);
        ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(imageParams);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setAdjustViewBounds(true);
        mediaViewContainer.addView(imageView);
        MediaView mediaView = new MediaView(context);
        mediaView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mediaViewContainer.addView(mediaView);
        List<View> clickViews = new ArrayList<>();
        clickViews.add(this);
        adData.bindToView(getContext(), this, clickViews);
        if (adData.getCreativeType() == 13) {
            imageView.setVisibility(GONE);
            mediaView.setVisibility(VISIBLE);
            if (this.landscape) {
                mediaViewParams.width = (int) (shortSide * 16 / 9.0f);
                mediaViewParams.height = shortSide;
            } else {
                mediaViewParams.width = shortSide;
                mediaViewParams.height = (int) (shortSide * 9 / 16.0f);
            }
            adData.bindMediaView(context, mediaView, new NativeInterstitialVideoListener(this));
        } else {
            imageView.setVisibility(VISIBLE);
            mediaView.setVisibility(GONE);
            INativeAdFile iAdFile;
            if ((adData.getImgFiles() == null || adData.getImgFiles().size() <= 0) && adData.getIconFiles() != null && adData.getIconFiles().size() > 0) {
                iAdFile = adData.getIconFiles().get(0);
                UrlImageLoader.with(context).load(imageView, iAdFile.getUrl());
                mediaViewParams.width = shortSide;
                mediaViewParams.height = shortSide;
            } else if (adData.getImgFiles() != null && adData.getImgFiles().size() > 0) {
                iAdFile = adData.getImgFiles().get(0);
                UrlImageLoader.with(context).load(imageView, iAdFile.getUrl());
                boolean vertical = adData.getCreativeType() == 6;
                float widthHeightRatio = !vertical ? 1.5238096f : 1.7777778f;
                if (!this.landscape) {
                    mediaViewParams.width = shortSide;
                    mediaViewParams.height = (int) (shortSide / widthHeightRatio);
                } else {
                    mediaViewParams.width = (int) (shortSide * widthHeightRatio);
                    mediaViewParams.height = shortSide;
                }
            }
        }
        LinearLayout infoContainer = new LinearLayout(context);
        infoContainer.setOrientation(LinearLayout.VERTICAL);
        infoContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        infoContainer.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams infoContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        infoContainerParams.weight = 1.0f;
        infoContainerParams.setMargins(0, dipToPx(10f), 0, dipToPx(10f));
        centerContainer.addView(infoContainer, infoContainerParams);
        if (hasIcon) {
            boolean smallScreen;
            if (AdUtils.getScreenHeightDp(context) < 360) {
                smallScreen = true;
            } else {
                smallScreen = false;
            }
            ImageView iconImageView = new ImageView(context);
            iconImageView.setLayoutParams(new LinearLayout.LayoutParams(dipToPx(smallScreen ? 70f : 100f), dipToPx(smallScreen ? 70f : 100f)));
            iconImageView.setBackgroundColor(Color.TRANSPARENT);
            infoContainer.addView(iconImageView);
            if (adData.getIconFiles() != null && adData.getIconFiles().size() > 0) {
                UrlImageLoader.with(context).load(iconImageView, adData.getIconFiles().get(0).getUrl());
            } else if (adData.getImgFiles() != null && adData.getImgFiles().size() > 0) {
                UrlImageLoader.with(context).load(iconImageView, adData.getImgFiles().get(0).getUrl());
            }
        }
        LinearLayout textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams textContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textContainerParams.setMargins(dipToPx(10f), 0, dipToPx(5f), 0);
        textContainerParams.weight = 1.0f;
        infoContainer.addView(textContainer, textContainerParams);
        String descriptionText = adData.getDesc();
        if (TextUtils.isEmpty(descriptionText)) {
            descriptionText = adData.getTitle();
        }
        TextView titleTextView = new TextView(context);
        titleTextView.setTextSize(18.0f);
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setText(descriptionText);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleTextView.setLayoutParams(titleParams);
        titleParams.topMargin = marginTopAndBottom;
        titleParams.gravity = Gravity.CENTER;
        textContainer.addView(titleTextView);
        TextView adIdentifierTextView = new TextView(context);
        adIdentifierTextView.setTextSize(10.0f);
        adIdentifierTextView.setTextColor(Color.WHITE);
        adIdentifierTextView.setSingleLine(true);
        adIdentifierTextView.setText(StringDecoder.decode(""));
        adIdentifierTextView.setBackgroundColor(Color.BLACK);
        adIdentifierTextView.getBackground().setAlpha(60);
        FrameLayout.LayoutParams adIdentifierParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adIdentifierParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mediaViewContainer.addView(adIdentifierTextView, adIdentifierParams);

        int star =this.rating;
        LinearLayout ratingLayout=new LinearLayout(context);
        ratingLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout starBar=new LinearLayout(context);
        starBar.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams ratingTextParams;
        TextView ratingText=new TextView(context);
        ratingText.setText(StringDecoder.decode(""));
        ratingText.setTextColor(0xffff9933);
        ratingText.setTextSize(20);
        ratingText.setGravity(Gravity.CENTER);
        ratingTextParams=new LinearLayout.LayoutParams(-1,-1);
        ratingText.setLayoutParams(ratingTextParams);
        ratingTextParams.gravity=Gravity.CENTER_VERTICAL;
        ratingLayout.addView(ratingText);
        ratingLayout.addView(starBar);

        int starSize=AdUtils.dpToPx(context, 20f);
        for(int i=0;i<5;i++)
        {
            RatingStarView starView=new RatingStarView(context);
            starView.setIndex(i);
            starView.setLayoutParams(new LinearLayout.LayoutParams(starSize, starSize));
            if(i<star)
            {
                starView.filled =true;
                starView.invalidate();
            }
            else
                starView.setNoChooseFill(false);
            starBar.addView(starView);
        }
        LinearLayout.LayoutParams ratingParams;
        ratingParams=new LinearLayout.LayoutParams(-2,-2);
        ratingParams.gravity=Gravity.CENTER;
        if(landscape){
            ratingParams.gravity=Gravity.RIGHT|Gravity.CENTER_VERTICAL;
            infoContainer.addView(ratingLayout,ratingParams);
        }else {
            ratingParams.topMargin = marginTopAndBottom;
            centerContainer.addView(ratingLayout, ratingParams);
        }

        TextView downloadTextView = new TextView(context);
        downloadTextView.setTextSize(18.0f);
        downloadTextView.setTextColor(Color.WHITE);
        downloadTextView.setSingleLine(true);
        downloadTextView.setGravity(Gravity.CENTER);
        downloadTextView.setTypeface(Typeface.DEFAULT_BOLD);
        int paddingContent = dipToPx(5f);
        downloadTextView.setPadding(paddingContent, paddingContent, paddingContent, paddingContent);
        String buttonText = adData.getClickBnText();
        if (TextUtils.isEmpty(buttonText)) {
            downloadTextView.setVisibility(GONE);
        } else {
            downloadTextView.setText(buttonText);
        }
        downloadTextView.setBackground(getDownloadViewGradientDrawable());
        LinearLayout.LayoutParams downloadTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        downloadTextViewParams.topMargin = marginTopAndBottom;
        downloadTextViewParams.leftMargin = margin50dp;
        downloadTextViewParams.rightMargin = margin50dp;
        downloadTextViewParams.bottomMargin = margin100dp;
        downloadTextView.setLayoutParams(downloadTextViewParams);
        centerContainer.addView(downloadTextView);
        buttonAnimator = AdUtils.createWobbleAnimator(downloadTextView);
        buttonAnimator.setRepeatCount(100);
        if (this.landscape) {
            infoContainer.setVisibility(GONE);
            downloadTextView.setVisibility(GONE);
        }

        int closePaddingVertical = dipToPx(2f);
        int closePaddingHorizontal = dipToPx(5f);
        TextView closeTextView = new TextView(getContext());
        closeTextView.setText(StringDecoder.decode(""));
        closeTextView.setTextColor(Color.WHITE);
        closeTextView.setTextSize(12.0f);
        closeTextView.setBackground(getCloseViewGradientDrawable());
        closeTextView.setPadding(closePaddingHorizontal, closePaddingVertical, closePaddingHorizontal, closePaddingVertical);
        FrameLayout.LayoutParams closeTextViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        closeTextViewParams.gravity = Gravity.RIGHT | Gravity.TOP;
        closeTextViewParams.rightMargin = dipToPx(7f);
        int topMargin = 0;
        // 关闭按钮下移一个系统资源尺寸的高度
        try {
            int resourceIdentifier = context.getResources().getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            if (resourceIdentifier > 0) {
                topMargin = context.getResources().getDimensionPixelSize(resourceIdentifier);
            }
        } catch (Throwable th) {
        }
        closeTextViewParams.topMargin = closeTextViewParams.rightMargin + topMargin;
        closeTextView.setOnClickListener(new NativeInterstitialCloseListener(this));
        contentLayout.addView(closeTextView, closeTextViewParams);
        handler.postDelayed(autoCloseRunnable, 5000L); // 5秒后自动关闭

    }

}
