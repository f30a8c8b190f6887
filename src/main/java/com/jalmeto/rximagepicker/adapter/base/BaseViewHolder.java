/*
 * Wraps one RecyclerView row so adapters can fill it by view id: setText and bindClickListener
 * both go through getView and return the holder, so calls can be chained.
 */
package com.jalmeto.rximagepicker.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder{

    private final SparseArray<View> views = new SparseArray<>();
    /**
     * Same view passed to the superclass, kept here as the root that getView searches.
     */
    public  View itemView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    public BaseViewHolder setText(int id, CharSequence value) {
        final TextView view = getView(id);
        view.setText(value);
        return this;
    }

    public BaseViewHolder bindClickListener(int resId, BaseAdapter.ItemClickListener listener) {
        getView(resId).setOnClickListener(listener);
        return this;
    }

    // Looks up a child view once and caches it by id.
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the caller's target type must match the real view class, or a
        // ClassCastException is thrown at the caller's assignment.
        return (T) view;
    }


}
