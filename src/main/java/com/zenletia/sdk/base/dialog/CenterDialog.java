/*
 * A dialog that centres its content on screen and sizes its window to fit that content, within
 * margins and minimum and maximum sizes that callers can change at runtime. The constructor builds
 * a FrameLayout subclass and makes it the dialog's only content view. Every setContentView
 * override puts the caller's view inside that layout, so its onMeasure always applies the limits.
 * After measuring, the layout writes its size into the window attributes in onSizeChanged, so the
 * window wraps the content. Each setter stores its value and requests a new layout, so a change
 * takes effect on the next pass.
 */
package com.zenletia.sdk.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zenletia.sdk.base.R;
import com.zenletia.sdk.base.log.ViewMeasureUtils;

/**
 * Des：居中对话框
 */
public class CenterDialog extends Dialog {

    /**
     * 允许控制宽高
     */
    public ContentLayout contentLayout;

    /**
     * Space to keep free between the content and the screen edges, in pixels; it is subtracted
     * from the real display size in onMeasure.
     */
    public Rect margins = new Rect();

    /**
     * Upper caps on the content size. Integer.MAX_VALUE means no cap, so only the screen and
     * margins limit the size.
     */
    public int maxWidth = Integer.MAX_VALUE;

    public int maxHeight = Integer.MAX_VALUE;

    /**
     * Lower bounds, applied before the maximums; if a minimum exceeds the matching maximum, the
     * maximum wins.
     */
    public int minWidth;

    public int minHeight;

    public CenterDialog(Context context) {
        super(context, R.style.Zenletia_DialogStyle);
        setupWindow();
    }

    /**
     * Runs from the constructor, so contentLayout is never null once construction returns.
     */
    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        window.setAttributes(params);

        contentLayout = new ContentLayout(getContext());
        // Calls the superclass method because this class's own setContentView would try to add
        // contentLayout into itself.
        super.setContentView(contentLayout);

        Context context = getContext();
        // Copies the host activity's system UI visibility flags onto the dialog's decor view, so
        // bars the activity hides stay hidden while the dialog shows; any other context type is
        // skipped.
        if (context instanceof Activity) {
            int navigationVisibility = ((Activity) context).getWindow().getDecorView().getSystemUiVisibility();
            window.getDecorView().setSystemUiVisibility(navigationVisibility);
        }
    }

    /**
     * 设置外边距
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setMargins(int left, int top, int right, int bottom) {
        margins.set(left, top, right, bottom);
        contentLayout.requestLayout();
    }

    /**
     * 设置最大宽度
     */
    public void setMaxWidth(int maxWidth) {
        // A negative value is ignored and leaves the old limit in place; the same rule holds in
        // the other three size setters.
        if (maxWidth >= 0) {
            this.maxWidth = maxWidth;
            if (contentLayout != null) {
                contentLayout.requestLayout();
            }
        }
    }

    /**
     * 设置最大高度
     */
    public void setMaxHeight(int maxHeight) {
        if (maxHeight >= 0) {
            this.maxHeight = maxHeight;
            if (contentLayout != null) {
                contentLayout.requestLayout();
            }
        }
    }

    /**
     * 设置最小宽度
     */
    public void setMinWidth(int minWidth) {
        if (minWidth >= 0) {
            this.minWidth = minWidth;
            if (contentLayout != null) {
                contentLayout.requestLayout();
            }
        }
    }

    /**
     * 设置最小高度
     */
    public void setMinHeight(int minHeight) {
        if (minHeight >= 0) {
            this.minHeight = minHeight;
            if (contentLayout != null) {
                contentLayout.requestLayout();
            }
        }
    }


    @Override
    public void setContentView(int layoutResId) {
        // Removes the previous content first, so contentLayout never holds more than one caller
        // view.
        contentLayout.removeAllViews();
        // Inflates against contentLayout without attaching, so the root's layout_ attributes
        // become FrameLayout parameters that onMeasure reads.
        View root = getLayoutInflater().inflate(layoutResId, contentLayout, false);
        contentLayout.addView(root);
    }

    @Override
    public void setContentView(View view) {
        contentLayout.removeAllViews();
        contentLayout.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentLayout.removeAllViews();
        contentLayout.addView(view, params);
    }

    /**
     * Holds the dialog content; it measures its children against the dialog's limits and reports
     * its size back to the window.
     */
    public class ContentLayout extends FrameLayout {

        public ContentLayout(Context context) {
            super(context);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            DisplayMetrics dm = new DisplayMetrics();
            // Uses the real display size, including system bars. Example: width 1080, margins 135
            // on each side and no minWidth or maxWidth gives 810.
            CenterDialog.this.getWindow().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            // 可用宽高
            int availableWidth = Math.max(dm.widthPixels - margins.left - margins.right, minWidth);
            int availableHeight = Math.max(dm.heightPixels - margins.top - margins.bottom, minHeight);

            // Maximums are applied after minimums. For example, minWidth 900 and maxWidth 700 on a
            // 1080-wide screen gives 700.
            availableWidth = availableWidth > maxWidth ? maxWidth : availableWidth;
            availableHeight = availableHeight >= maxHeight ? maxHeight : availableHeight;

            // AT_MOST lets the content be smaller than the space available, so the dialog wraps
            // short content instead of filling the screen.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST);

            final int paddingWidth = this.getPaddingLeft() + this.getPaddingRight();
            final int paddingHeight = this.getPaddingTop() + this.getPaddingBottom();
            int contentWidthMeasureSpec = ViewMeasureUtils.shrinkMeasureSpec(widthMeasureSpec, paddingWidth);
            int contentHeightMeasureSpec = ViewMeasureUtils.shrinkMeasureSpec(heightMeasureSpec, paddingHeight);

            // These locals hide the dialog's maxWidth and maxHeight fields; they track the largest
            // child size, margins included.
            int maxWidth = 0;
            int maxHeight = 0;
            // 实现各层容器尺寸自适应
            for (int i = 0, count = getChildCount(); i < count; i++) {
                View child = this.getChildAt(i);
                if (child.getVisibility() != GONE) {
                    // The cast works because FrameLayout converts the parameters of any added
                    // child into FrameLayout.LayoutParams, which extend MarginLayoutParams.
                    MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
                    // 获取当前容器的宽、高度测量规则
                    int childHorizontalMargin = layoutParams.leftMargin + layoutParams.rightMargin;
                    int childVerticalMargin = layoutParams.topMargin + layoutParams.bottomMargin;
                    // 把当前的父容器的宽、高以及子容器的布局参数，一起传入到测量方法中，让其自行测量
                    int childWidthMeasureSpec = ViewMeasureUtils.resolveChildMeasureSpec(contentWidthMeasureSpec, layoutParams.width, childHorizontalMargin);
                    int childHeightMeasureSpec = ViewMeasureUtils.resolveChildMeasureSpec(contentHeightMeasureSpec, layoutParams.height, childVerticalMargin);

                    // 让子容器执行测量动作
                    child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                    // 一旦该控件测量完后，通过该方法可以获取控件测量后的宽、高
                    final int width = ViewMeasureUtils.getMeasuredWidthWithMargins(child);
                    final int height = ViewMeasureUtils.getMeasuredHeightWithMargins(child);
                    if (width > maxWidth) {
                        maxWidth = width;
                    }
                    if (height > maxHeight) {
                        maxHeight = height;
                    }
                }
            }
            // 设置自己的宽高
            int resolvedWidth = ViewMeasureUtils.resolveSize(maxWidth, widthMeasureSpec);
            int resolvedHeight = ViewMeasureUtils.resolveSize(maxHeight, heightMeasureSpec);
            // The final size is the largest child size resolved against the AT_MOST specs built
            // above. Children are positioned later by FrameLayout's own layout step.
            this.setMeasuredDimension(resolvedWidth, resolvedHeight);
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            Window window = CenterDialog.this.getWindow();
            // Skips the update if the dialog has no window.
            if (window == null) return;
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = this.getMeasuredWidth();
            params.height = this.getMeasuredHeight();
            // Setting the window size to the measured size makes the dialog window wrap exactly
            // this layout.
            window.setAttributes(params);
        }

    }

}
