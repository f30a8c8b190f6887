/*
 * Generic RecyclerView adapter base for items that share one layout. RecyclerView's create and
 * bind callbacks go through obtainViewHolder and inflateViewHolder to bindViewHolder, which hands
 * each item to the subclass's convert. The context and inflater come from the parent view on the
 * first holder creation. Subclasses attach ItemClickListener objects to views, and these forward
 * clicks to the single listener set on the adapter.
 */
package app.jalmeto.com.poems.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected Context context;
    protected LayoutInflater inflater = null;
    /**
     * A null list is allowed and reports zero items.
     */
    protected List<T> items = null;
    protected int layoutRes = 0;

    private OnItemClickListener itemClickListener = null;

    public BaseRecyclerAdapter(int layoutRes) {
        this(layoutRes, null);
    }

    public BaseRecyclerAdapter(int layoutRes, List<T> data) {
        this.layoutRes = layoutRes;
        this.items = data;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return obtainViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder was built by inflateViewHolder.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Unlike getItem, this indexes the list with no bounds or null check.
     */
    public void bindViewHolder(BaseViewHolder holder, final int position) {
        convert(holder, position, items.get(position));
    }

    protected abstract void convert(BaseViewHolder holder, int position, T data);

    public BaseViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseViewHolder holder = null;
        // A layoutRes of 0 yields no holder; MultiTypeAdapter passes 0 and overrides this method.
        if (layoutRes > 0) {
            View view = inflater.inflate(layoutRes, viewGroup, false);
            holder = new BaseViewHolder(view);
        }
        return holder;
    }

    public BaseViewHolder obtainViewHolder(ViewGroup viewGroup, int viewType) {
        // The context and inflater are set once, from the first parent, and reused for all later
        // holders.
        if (context == null) {
            context = viewGroup.getContext();
            inflater = LayoutInflater.from(this.context);
        }
        return inflateViewHolder(viewGroup, viewType);
    }

    /**
     * Returns null for a null list or an out-of-range position instead of throwing.
     */
    public T getItem(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseRecyclerAdapter adapter, View view, int position);
    }

    /**
     * A non-static inner class, so it can reach the adapter's listener. The position is fixed when
     * it is built, and the listener is looked up at click time, so one set later is still used.
     */
    public class ItemClickListener implements View.OnClickListener {

        private int position;

        public ItemClickListener(int p) {
            position = p;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(BaseRecyclerAdapter.this, v, position);
            }
        }
    }

}
