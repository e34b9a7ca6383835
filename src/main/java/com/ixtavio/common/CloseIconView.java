/*
 * Draws a filled circle with a two-arm stroked mark over it. onSizeChanged works out the mark's
 * offset and arm length from the smaller side and stores the size in the width and height fields.
 * onDraw reads those fields, so the mark is placed correctly only after a size change has run.
 * onMeasure uses 50 px for any side without an exact size.
 */
package com.ixtavio.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.view.View;

public class CloseIconView extends View {
    public int width;

    public int height;

    public float offset;

    public float armLength;

    public Path iconPath;

    public int color = Color.WHITE;

    public float strokeWidth;

    public int style;

    public Paint strokePaint;

    public Paint fillPaint;

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for positive values, e.g. 3 dp at
     * density 1.5 gives 4.5 + 0.5 = 5 px.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float px = dp * displayMetrics.density;
        return (int) (px + 0.5F);
    }

    public CloseIconView(Context context) {
        super(context);
        color = Color.WHITE;
        strokeWidth = dpToPx(context, 3F);
        // Only styles 1 and 2 set an offset in onSizeChanged; any other value keeps offset at its
        // earlier value, which starts at 0.
        style = 2;
        strokePaint = new Paint();
        strokePaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
    }


    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // The fill paint's color, style and alpha are set again on every draw, with the color
        // parsed from a decoded string.
        fillPaint.setColor(Color.parseColor(StringDecoder.decode("TEBALSk2Ng==")));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAlpha(255);
        // The smaller side is the diameter so the circle fits, e.g. a 100x80 view gets radius 40
        // centred at (50, 40).
        int maxDiameter = viewWidth;
        if (viewWidth > viewHeight)
            maxDiameter = viewHeight;
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, maxDiameter / 2, fillPaint);
        // Uses the width and height fields from onSizeChanged, not viewWidth and viewHeight; for
        // 100x80 in style 2 the origin moves to (76.9 - 10, 40) before the 225 degree turn.
        canvas.translate(width / 1.3F - offset, height / 2);
        canvas.rotate(225.0F);
        if (iconPath == null)
            iconPath = new Path();
        iconPath.reset();
        iconPath.moveTo(0.0F, 0.0F);
        // This arm is longer than the other by half the stroke width.
        iconPath.lineTo(0.0F, -armLength - strokeWidth / 2.0F);
        iconPath.moveTo(0.0F, 0.0F);
        iconPath.lineTo(armLength, 0.0F);
        // Style 1 adds a diagonal stroke between the two arms.
        if (style == 1) {
            iconPath.moveTo(0.0F, 0.0F);
            iconPath.lineTo(armLength, -armLength);
        }
        iconPath.close();
        canvas.drawPath(iconPath, strokePaint);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.width = width;
        this.height = height;
        // e.g. 100x80 gives radius 40, so offset is 10 in style 2 or about 13.3 in style 1, and
        // armLength is 25.2.
        float radius = Math.min(width, height) / 2.0F;
        if (style == 1) {
            offset = radius / 3F;
        } else if (style == 2) {
            offset = radius / 4F;
        }
        armLength = radius * 0.63F;
    }

    public final int measureSize(int measureSpec) {
        // 50 px is the fallback: AT_MOST 30 gives 30, AT_MOST 200 gives 50, and UNSPECIFIED gives
        // 50.
        int result = 50;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY)
            result = specSize;
        else if (specMode == MeasureSpec.AT_MOST)
            result = Math.min(result, specSize);
        return result;
    }
}
