/*
 * Caches child views by id and passes both binding and child clicks to the one Callbacks2 given at
 * construction, so a single object decides how a row looks and what its taps do.
 */
package com.telvivo.base.lib.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * A row that binds its data through Callbacks2; clicks on the child views registered with
 * setItemChildViewClickListener reach Callbacks2.onItemClick with the row's position.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface Callbacks2 {
        void bind(BaseViewHolder holder, Object itemData);

        void onItemClick(BaseViewHolder holder, View view, int position);
    }

    private final Callbacks2 mCallbacks;
    /**
     * The cache is keyed by view id; an id that is not found is stored as null and searched for
     * again on the next call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();

    public BaseViewHolder(View itemView, Callbacks2 callbacks) {
        super(itemView);
        mCallbacks = callbacks;
    }

    public void bind(Object itemData) {
        mCallbacks.bind(this, itemData);
    }

    public View getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }

    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setItemChildViewClickListener(int... ids) {
        for (int id : ids) {
            View view = getView(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being removed
        // or the data is changing.
        mCallbacks.onItemClick(this, v, getAdapterPosition());
    }
}
