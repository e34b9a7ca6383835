package com.ixtavio.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class RatingStarView extends View {
    public Paint paint;
    public int viewWidth, viewHeight, centerX;
    public int color;
    public int noChooseColor;
    public int defaultColor = 0xFFFFFFFF;
    public boolean filled;
    public Paint.Style fillStyle = Paint.Style.STROKE;

    public RatingStarView(Context context) {
        super(context);
        color = 0xFFFF9933;
        noChooseColor = 0xFFFF9933;
        initPaint();
    }

    public void setAttributes(AttributeSet attrs) {
        color = defaultColor;
    }

    /**
     * 设置画笔
     */
    public void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5.0F);
        paint.setDither(true);
    }

    /**
     * 绘制五角星
     *
     * @param canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (filled) {
            // 设置填充类型
            paint.setStyle(Paint.Style.FILL);
            // 设置颜色
            paint.setColor(color);
        } else {
            paint.setColor(noChooseColor);
            paint.setStyle(fillStyle);
        }
        centerX = viewWidth / 2;
        double half = centerX;
        float halfEdge = (float) (half * Math.sin(Math.PI / 5));
        float radius = (float) (halfEdge / Math.cos(Math.PI / 5));
        float outerX = (float) (Math.sin(Math.PI / 10) * radius + radius);
        float innerX = (float) (Math.sin(Math.PI / 10) * radius);
        float innerY = (float) (Math.cos(Math.PI / 10) * radius);
        float lowerX = (float) (Math.cos(Math.PI / 5) * radius);
        float height = viewHeight;
        float middleY = (float) (Math.sin(Math.PI / 5) * radius) + innerY;
        float bottomY = middleY + innerY;
        float paddingTop = (height - bottomY) / 2.0F;
        Path path = new Path();
        path.moveTo(centerX, paddingTop);
        path.lineTo(centerX - innerX, innerY + paddingTop);
        path.lineTo(centerX - outerX, innerY + paddingTop);
        path.lineTo(centerX - outerX + lowerX, middleY + paddingTop);
        path.lineTo(centerX - outerX + lowerX - innerX, bottomY + paddingTop);
        path.lineTo(centerX, innerY + innerY + paddingTop);
        path.lineTo(centerX + lowerX, bottomY + paddingTop);
        path.lineTo(centerX + lowerX - innerX, middleY + paddingTop);
        path.lineTo(viewWidth - (centerX - outerX), innerY + paddingTop);
        path.lineTo(centerX + innerX, innerY + paddingTop);
        path.lineTo(centerX, paddingTop);

        canvas.drawPath(path, paint);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (widthSpecMode) {
            case MeasureSpec.EXACTLY:
                viewWidth = widthSpecSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                viewWidth = widthSpecSize;
                break;
            case MeasureSpec.AT_MOST:
                viewWidth = 50;
                break;
            default:
                break;
        }

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (heightSpecMode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                viewHeight = heightSpecSize;
                break;
            case MeasureSpec.AT_MOST:
                viewHeight = 50;
                break;
            default:
                break;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * 设置未选中时的填充模式
     *
     * @param noChooseFill
     */
    public void setNoChooseFill(boolean noChooseFill) {
        fillStyle = noChooseFill ? Paint.Style.FILL : Paint.Style.STROKE;
    }

    /**
     * 设置选中时的颜色
     *
     * @param color
     */
    public void setColor(int color) {
        this.color = color;
    }


    /**
     * 设置未选中时的颜色
     *
     * @param color
     */
    public void setNoChooseColor(int color) {
        this.noChooseColor = color;
    }

    public void setIndex(int choose) {
    }

    public void setClickCallBack(ClickListener listener) {
    }

    public interface ClickListener {
    }
}
