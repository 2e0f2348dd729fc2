package com.telvivo.base.lib.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A RecyclerView under pull-to-refresh. Pulling (or showSwipeRefresh) asks the refresh action
 * for page 1; reaching the end of the list asks the load-more action for the page after the one
 * given to showNextMore, until showNoMore. endPage closes the running request.
 */
public class RefreshRecyclerView extends FrameLayout {

    public interface Action {
        void onAction(int page);
    }

    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private final RecyclerView mRecyclerView;
    private Action mRefreshAction, mLoadMoreAction;
    private boolean mHasMore, mLoading;
    private int mPage = 1;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mHasMore && !mLoading && mLoadMoreAction != null && !recyclerView.canScrollVertically(1)) {
                    mLoading = true;
                    mLoadMoreAction.onAction(mPage + 1);
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public SwipeRefreshLayout getSwiperefreshlayout() {
        return mSwipeRefreshLayout;
    }

    public void setRefreshAction(Action action) {
        mRefreshAction = action;
    }

    public void setLoadMoreAction(Action action) {
        mLoadMoreAction = action;
    }

    /**
     * Shows the refresh indicator and loads page 1, as a pull does.
     */
    public void showSwipeRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
    }

    private void refresh() {
        mLoading = true;
        mHasMore = false;
        if (mRefreshAction != null) {
            mRefreshAction.onAction(1);
        }
    }

    public void endPage() {
        mSwipeRefreshLayout.setRefreshing(false);
        mLoading = false;
    }

    /**
     * Page was loaded in full: the next one is asked for at the end of the list.
     */
    public void showNextMore(int page) {
        mPage = page;
        mHasMore = true;
    }

    public void showNoMore() {
        mHasMore = false;
    }
}
