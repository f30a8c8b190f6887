/*
 * Stand-in for the maker's utilskit library (not served by any registry): the pull-to-refresh and
 * load-more container around a RecyclerView (its child in the layout).
 */
package app.zengpu.com.utilskit.widget.pull_to_refresh_load;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import app.zengpu.com.utilskit.widget.pull_to_refresh_load.core.RefreshAndLoadViewBase;

public class RefreshAndLoadRecyclerView extends RefreshAndLoadViewBase<RecyclerView> {

    public RefreshAndLoadRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshAndLoadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshAndLoadRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initContentView() {
        contentView = (RecyclerView) getChildAt(2);
    }

    @Override
    protected boolean isReadyForRefresh() {
        return !contentView.canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForLoad() {
        RecyclerView.Adapter adapter = contentView.getAdapter();
        return adapter != null && adapter.getItemCount() > 0 && !contentView.canScrollVertically(1);
    }
}
