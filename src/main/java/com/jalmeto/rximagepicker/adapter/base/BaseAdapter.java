/*
 * Holds one layout id and one list. RecyclerView gets holders through onCreateViewHolder, which
 * inflates that layout, and fills rows through onBindViewHolder, which hands the item at each
 * position to the subclass's convert. The adapter attaches no click handlers itself: clicks reach
 * the item listener only through ItemClickListener instances that a subclass binds to views in
 * convert. getItem returns null instead of throwing when the list is null or the position is out
 * of range.
 */
package com.jalmeto.rximagepicker.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base for single-layout RecyclerView adapters. Subclasses fill each row in convert(); the list
 * may be null, which shows as an empty list.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter {

    protected Context context;
    protected LayoutInflater inflater = null;
    protected List<T>       data     = null;
    protected int           layoutId = 0;

    /**
     * Read at click time by ItemClickListener; while it is null, clicks are ignored.
     */
    private OnItemClickListener listener = null;

    /**
     * Starts with no list, so the adapter shows zero rows until setData is called.
     */
    public BaseAdapter(int layoutId) {
        this(layoutId, null);
    }

    /**
     * The list is held by reference, not copied.
     */
    public BaseAdapter(int layoutId, List<T> data) {
        this.layoutId = layoutId;
        this.data = data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, as before the first setData.
        return data == null ? 0 : data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return obtainViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemViewHolder as a BaseViewHolder.
        bindItem((BaseViewHolder) holder,position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void bindItem(BaseViewHolder holder, int position) {
        // Positions come from getItemCount, so data is non-null whenever this runs.
        convert(holder, position, data.get(position));
    }

    protected abstract void convert(BaseViewHolder holder, int position, T t);

    /**
     * Replaces the whole list and redraws every row. Null is allowed and shows no items.
     */
    public void setData(List<T> data){
        this.data = data;
        notifyDataSetChanged();
    }

    // Lazily sets up the context and inflater from the first parent seen.
    public BaseViewHolder obtainViewHolder(ViewGroup parent, int viewType) {
        // onCreateViewHolder always runs before any bind, so convert() in subclasses can rely on
        // context being set.
        if (context == null) {
            // The context is taken from the first parent seen and kept for every later holder.
            context = parent.getContext();
            inflater = LayoutInflater.from(context);
        }
        return createItemViewHolder(parent, viewType);
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        // A holder is only inflated for a positive layoutId; otherwise null is returned.
        if (layoutId > 0) {
            View view = inflater.inflate(layoutId, parent, false);
            holder = new BaseViewHolder(view);
        }
        return holder;
    }

    public interface OnItemClickListener {
        /**
         * The adapter, the clicked view and the bound position are all passed, so one listener can
         * tell apart clicks on different views of the same row.
         */
        void onItemClick(BaseAdapter adapter, View view, int position);
    }

    public T getItem(int position) {
        // A negative position, a position past the end or a null list gives null, so callers such
        // as click handlers must handle a null item.
        if (data == null || position<0 || position>=data.size()){
            return null;
        }else{
            return data.get(position);
        }
    }

    /**
     * The position is fixed at bind time. The listener field is read at click time, so a listener
     * set after binding still receives clicks.
     */
    public class ItemClickListener implements View.OnClickListener {

        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick(BaseAdapter.this, view, position);
            }
        }
    }
}
