/*
 * View holder that caches child views by resource id, so repeated lookups while binding avoid
 * findViewById.
 */
package app.jalmeto.com.poems.app.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public View rootView;
    private final SparseArray<View> views;

    public BaseViewHolder(View view) {
        super(view);
        views = new SparseArray<>();
        rootView = view;
    }

    public BaseViewHolder setItemClickListener(int resId, BaseRecyclerAdapter.ItemClickListener listener) {
        findView(resId).setOnClickListener(listener);
        return this;
    }

    /**
     * The first lookup for an id searches rootView and stores the result; later lookups come from
     * the SparseArray. The cast is unchecked, so a wrong type fails at the caller's assignment.
     */
    public <T extends View> T findView(int resId) {
        View view = views.get(resId);
        if (view == null) {
            view = rootView.findViewById(resId);
            views.put(resId, view);
        }
        return (T) view;
    }
}
