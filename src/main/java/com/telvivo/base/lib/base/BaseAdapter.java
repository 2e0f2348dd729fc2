/*
 * Keeps its own list of items and feeds it to a RecyclerView. The subclass's getViewHolder makes
 * each row holder, and binding passes the item at that position to BaseViewHolder.bind.
 * getItemDecoration wraps the overridable getItemOffsets, so a list's row spacing is defined next
 * to its adapter.
 */
package com.telvivo.base.lib.base;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of type T; subclasses make the rows and may set item offsets.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContext;
    private List<T> mData = new ArrayList<>();

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public abstract BaseViewHolder getViewHolder(ViewGroup parent, int viewType);

    /**
     * The space around each row; none unless overridden.
     */
    protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                BaseAdapter.this.getItemOffsets(outRect, view, parent, state);
            }
        };
    }

    public void setData(List<T> data) {
        // The caller's list is copied, so later changes to it do not reach the adapter
        // unannounced; null becomes an empty list.
        mData = data == null ? new ArrayList<T>() : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        // The start is the old size, so the notice covers exactly the new rows: 10 rows plus 5
        // items announces positions 10 to 14.
        int start = mData.size();
        mData.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public List<T> getData() {
        // This is the adapter's own list, and changes made through it are not announced to the
        // RecyclerView.
        return mData;
    }

    public T getData(int position) {
        return mData.get(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(getData(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
