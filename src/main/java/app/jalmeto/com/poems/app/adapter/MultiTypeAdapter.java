/*
 * Adapter base that picks a layout for each view type. Subclasses register type-to-layout pairs
 * through setLayoutId, and inflateViewHolder looks up the layout for the type RecyclerView
 * requests, returning no holder when that id is not positive.
 */
package app.jalmeto.com.poems.app.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class MultiTypeAdapter<T extends MultiTypeItem> extends BaseRecyclerAdapter<T> {


    private SparseArray<Integer> layoutIds;

    public MultiTypeAdapter(List<T> data) {
        // Passing 0 turns off the single-layout path of the base class; the items are assigned
        // directly.
        super(0);
        items = data;
    }

    private int getLayoutId(int viewType) {
        return layoutIds == null ? 0 : layoutIds.get(viewType);
    }

    /**
     * Creates the map on the first call; registering the same type again replaces its layout.
     */
    protected void setLayoutId(int vt, int layoutId) {
        if (layoutIds == null) {
            layoutIds = new SparseArray<>();
        }
        layoutIds.put(vt, layoutId);
    }

    @Override
    public BaseViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseViewHolder holder = null;
        int layoutId = getLayoutId(viewType);
        if (layoutId > 0) {
            View view = inflater.inflate(layoutId, viewGroup, false);
            holder = new BaseViewHolder(view);

        }
        return holder;
    }
}
