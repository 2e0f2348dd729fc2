/*
 * Draws one circle per page of the attached pager in a horizontally centred row: filled for the
 * selected page, outlined for the rest. setViewPager registers the view as the pager's page-change
 * listener, so onPageSelected moves the filled circle and redraws. All three page callbacks are
 * then passed on to the optional second listener. Measuring and drawing both read the page count
 * from the pager's adapter each time, and treat a missing pager or adapter as zero pages. Radius,
 * spacing and stroke width are fixed when the view is constructed.
 */
package com.telvivo.salary.jump.widget.autoscrollbanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.telvivo.salary.jump.utils.PxUtil;

/**
 * 轮播圆点指示器：每页一个圆，当前页实心，其余空心，整排居中。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Null until setViewPager is called; until then getCount returns 0 and nothing is drawn.
     */
    private ViewPager mViewPager;
    /**
     * Gets every page callback after the indicator has handled it; when null, nothing is
     * forwarded.
     */
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Index of the filled circle; if it falls outside 0..count-1, every circle is drawn outlined.
     */
    private int mCurrentPage;

    /**
     * Set in init from PxUtil.dip2px(context, 3), so it is in pixels; spacing is the gap between
     * the edges of neighbouring circles.
     */
    private float mRadius;
    private float mSpacing;
    /**
     * Both paints are white; the filled one marks the current page and the stroked one marks the
     * others.
     */
    private Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        super(context);
        init(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call this, so the XML attributes are never read and the sizes and colours
     * are always these.
     */
    private void init(Context context) {
        mRadius = PxUtil.dip2px(context, 3);
        mSpacing = PxUtil.dip2px(context, 8);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.WHITE);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(PxUtil.dip2px(context, 1));
        mPaintStroke.setColor(Color.WHITE);
    }

    /**
     * Follows view's pages from now on; may be called again after the pager gets a new adapter.
     */
    public void setViewPager(ViewPager view) {
        // Detaching from the previous pager stops its page changes from still moving this
        // indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        // The current item is read here because onPageSelected only reports later changes.
        mCurrentPage = mViewPager.getCurrentItem();
        // The measured width depends on the page count, so a new pager or adapter needs a new
        // layout pass.
        requestLayout();
        invalidate();
    }

    /**
     * The listener gets the pager's page events after the indicator has updated itself.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    private int getCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Example with count 3, radius 6 px, spacing 16 px and no padding: 0 + 3*12 + 2*16 + 2 =
        // 70. Math.max keeps a count of 0 from subtracting one spacing, and resolveSize then
        // applies the parent's limits.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(0, count - 1) * mSpacing + 2);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // Returning here avoids a row width built from count - 1 = -1 spacings.
        if (count == 0) {
            return;
        }
        float rowWidth = count * 2 * mRadius + (count - 1) * mSpacing;
        // Example: width 100, no padding, radius 6, spacing 16, three pages. rowWidth = 36 + 32 =
        // 68, so left = (100 - 68) / 2 + 6 = 22, and the centres fall at 22, 50 and 78.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + mRadius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * (2 * mRadius + mSpacing);
            canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintStroke);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The indicator's own state is updated before the forwarded listener hears of the change.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
