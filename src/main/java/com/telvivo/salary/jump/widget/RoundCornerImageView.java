/*
 * Clips an AppCompatImageView's drawing to a rounded rectangle of radius corner, then lets the
 * normal image drawing run inside that clip. Only the two-argument constructor reads corner from
 * XML. The other constructors leave it at 0, which gives square corners until setCorner is called.
 */
package com.telvivo.salary.jump.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.telvivo.salary.jump.R;

/**
 * 圆角图片控件
 */
public class RoundCornerImageView extends AppCompatImageView {

    private float corner;

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
        // The fallback of 12 is a raw pixel value, not dp.
        corner = a.getDimension(R.styleable.RoundCornerImageView_corner, 12);
       a.recycle();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override

    protected void onDraw(Canvas canvas) {

        // The path is rebuilt on every draw from the current size, so it follows any resize.
        Path path = new Path();

        int w = getWidth();

        int h = getHeight();


        // 按圆角裁剪整个控件区域
        path.addRoundRect(new RectF(0, 0, w, h), corner, corner,  Path.Direction.CW);


        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // Clipping before super.onDraw means image pixels outside the rounded rectangle are not
        // drawn.
        canvas.clipPath(path);

        super.onDraw(canvas);

    }


    public float getCorner() {
        return corner;
    }

    public void setCorner(float corner) {
        this.corner = corner;
    }


}
