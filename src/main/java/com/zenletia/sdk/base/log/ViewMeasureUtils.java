/*
 * Helpers for custom view measuring built on View.MeasureSpec. They shrink a spec by a fixed
 * amount, derive a child's spec from a parent spec, the child's layout dimension and the padding,
 * add margins to measured sizes, and fit a desired size to a spec. The methods hold no state.
 */
package com.zenletia.sdk.base.log;

import android.view.View;
import android.view.ViewGroup;

/**
 * An utility for measure view.
 */
public class ViewMeasureUtils {

    public static int shrinkMeasureSpec(int measureSpec, int amount) {
        int shrinkedAmount;
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        // The mode is kept and the size is clamped at zero; AT_MOST 100 shrunk by 30 gives AT_MOST
        // 70, and shrunk by 150 gives AT_MOST 0.
        shrinkedAmount = Math.max(0, size - amount);
        return View.MeasureSpec.makeMeasureSpec(shrinkedAmount, mode);
    }

    public static int resolveChildMeasureSpec(int measureSpec, int childDimension, int padding) {
        // The space left after padding is clamped at zero, so padding larger than the spec never
        // gives a negative size.
        int size = View.MeasureSpec.getSize(measureSpec) - padding;
        if (size < 0) {
            size = 0;
        }

        int resultSize;
        int resultMode;
        if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
            // MATCH_PARENT takes exactly the remaining space.
            resultSize = size;
            resultMode = View.MeasureSpec.EXACTLY;
        } else if (childDimension == ViewGroup.LayoutParams.WRAP_CONTENT) {
            resultSize = size;
            resultMode = View.MeasureSpec.UNSPECIFIED;
            int measureSpecMode = View.MeasureSpec.getMode(measureSpec);
            // A bounded parent caps wrap content at the remaining space; for example EXACTLY 300
            // with padding 20 gives AT_MOST 280. An unspecified parent stays UNSPECIFIED, with the
            // size only as a hint.
            if (measureSpecMode == View.MeasureSpec.EXACTLY || measureSpecMode == View.MeasureSpec.AT_MOST) {
                resultSize = size;
                resultMode = View.MeasureSpec.AT_MOST;
            }
        } else {
            // A fixed dimension is exact even when it exceeds the parent's space; 50 gives EXACTLY
            // 50 under a parent of 40.
            resultSize = childDimension;
            resultMode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(resultSize, resultMode);
    }

    public static int getMeasuredWidthWithMargins(View view) {
        int measuredWidth = view.getMeasuredWidth();
        ViewGroup.LayoutParams lyp = view.getLayoutParams();
        // Margins are added only for MarginLayoutParams; any other params give the bare measured
        // width.
        if (lyp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lyp;
            measuredWidth += mlp.leftMargin + mlp.rightMargin;
        }
        return measuredWidth;
    }

    public static int getMeasuredHeightWithMargins(View view) {
        int measuredHeight = view.getMeasuredHeight();
        ViewGroup.LayoutParams lyp = view.getLayoutParams();
        // Top and bottom margins are added only for MarginLayoutParams.
        if (lyp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lyp;
            measuredHeight += mlp.topMargin + mlp.bottomMargin;
        }
        return measuredHeight;
    }

    public static int resolveSize(int size, int measureSpec) {
        int result = size;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        // For size 120: UNSPECIFIED keeps 120, AT_MOST 100 gives 100, and EXACTLY 100 gives 100;
        // an unknown mode keeps the size.
        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case View.MeasureSpec.AT_MOST:
                result = Math.min(specSize, size);
                break;
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }
}
