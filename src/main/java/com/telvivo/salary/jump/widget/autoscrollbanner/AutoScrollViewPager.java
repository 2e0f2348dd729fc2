package com.telvivo.salary.jump.widget.autoscrollbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的 ViewPager：startAutoScroll 后每隔 interval 毫秒翻到下一页，最后一页之后回到第一页。
 * 手指按下时暂停，抬起或取消时恢复，并通过 OnScrollViewTouch 报告。
 */
public class AutoScrollViewPager extends ViewPager {

    private static final int MSG_SCROLL = 0;

    private long interval = 3000;
    private int slideBorderMode = 0;
    private boolean isAutoScroll = false;
    private boolean isStopByTouch = false;
    private OnScrollViewTouch onScrollViewTouch;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SCROLL) {
                scrollOnce();
                sendScrollMessage();
            }
        }
    };

    public interface OnScrollViewTouch {
        /**
         * false when a touch pauses the auto scroll, true when it ends and auto scroll may go on.
         */
        void onAutoScrollState(boolean state);
    }

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Calling it again restarts the wait from now, so pages never advance twice per interval.
     */
    public void startAutoScroll() {
        isAutoScroll = true;
        sendScrollMessage();
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeMessages(MSG_SCROLL);
    }

    /**
     * 翻页间隔，毫秒；下一次安排的翻页起生效。
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * 0: a swipe past the first or last page is left to ViewPager's own edge handling (the only
     * mode the app uses).
     */
    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void setOnScrollViewTouch(OnScrollViewTouch onScrollViewTouch) {
        this.onScrollViewTouch = onScrollViewTouch;
    }

    private void sendScrollMessage() {
        handler.removeMessages(MSG_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
    }

    /**
     * With no adapter or a single page nothing moves, but the timer keeps running so pages set
     * later still scroll.
     */
    private void scrollOnce() {
        if (getAdapter() == null || getAdapter().getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= getAdapter().getCount()) {
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (isAutoScroll) {
                isStopByTouch = true;
                stopAutoScroll();
            }
            if (onScrollViewTouch != null) {
                onScrollViewTouch.onAutoScrollState(false);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (isStopByTouch) {
                isStopByTouch = false;
                startAutoScroll();
            }
            if (onScrollViewTouch != null) {
                onScrollViewTouch.onAutoScrollState(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
