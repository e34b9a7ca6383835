package com.ixtavio.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Close button made of a filled circle with a cross centered on top of it.
 */
public class CloseButtonView extends BaseFrameLayout {
    public static float closeSize = 6.0f;
    public CrossView crossView;

    public class CircleView extends View {
        public Paint paint;
        public int strokeColor;

        public CircleView(Context context) {
            super(context);
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, context.getResources().getDisplayMetrics());
            this.strokeColor = Color.parseColor(StringDecoder.decode(""));
            initPaint();
        }

        public final void initPaint() {
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int width = getWidth();
            int height = getHeight();
            this.paint.setColor(this.strokeColor);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setAlpha(255);
            float centerX = (float) (width / 2);
            float centerY = (float) (height / 2);
            // The radius is the smaller half so the circle fits a non-square view. For example,
            // 40x30 px gives centre (20,15) and radius 15.
            canvas.drawCircle(centerX, centerY, width > height ? centerY : centerX, this.paint);
        }
    }

    public static class CrossView extends View {
        public Paint paint;
        public int strokeColor;
        public int strokeWidth;

        public CrossView(Context context) {
            super(context);
            this.strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, context.getResources().getDisplayMetrics());
            this.strokeColor = Color.BLACK;
            initPaint();
        }

        public final void initPaint() {
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int width = getWidth();
            int height = getHeight();
            this.paint.setColor(this.strokeColor);
            this.paint.setAlpha(255);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth((float) this.strokeWidth);
            // Both diagonals run inside the padded box, so padding shrinks the cross without
            // changing the view's size.
            canvas.drawLine((float) getPaddingLeft(), (float) getPaddingTop(), (float) (width - getPaddingRight()), (float) (height - getPaddingBottom()), this.paint);
            canvas.drawLine((float) (width - getPaddingRight()), (float) getPaddingTop(), (float) getPaddingLeft(), (float) (height - getPaddingBottom()), this.paint);
        }
    }

    /**
     * Values in [0, 2) are reset to 6 dp; negatives and values of 2 or more pass through. The
     * reset is written back to the shared static, so later instances see 6.
     */
    private float getCloseSize() {
        if (closeSize >= 0.0f && closeSize < 2.0f) {
            closeSize = 6.0f;
        }
        return closeSize;
    }

    public CloseButtonView(Context context) {
        super(context);
        // The circle is added first so the cross draws on top of it.
        addView(new CircleView(context), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        int dpToPx = dpToPx(getCloseSize());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dpToPx, dpToPx);
        layoutParams.gravity = Gravity.CENTER;
        this.crossView = new CrossView(context);
        addView(this.crossView, layoutParams);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        if (this.crossView == null) {
            super.setOnClickListener(onClickListener);
        } else {
            this.crossView.setOnClickListener(onClickListener);
        }
    }
}
