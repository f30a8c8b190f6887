/*
 * Binds twelve views of the SearchActivity layout into the activity's fields and clears them on
 * unbind. No click listeners are set here, so unbind only nulls those same twelve fields and then
 * target.
 */
package app.jalmeto.com.poems.main.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.jalmeto.com.poems.R;
import app.zengpu.com.utilskit.widget.pull_to_refresh_load.RefreshAndLoadRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {

    /**
     * The bound activity. It is null after unbind, which makes a second unbind throw
     * IllegalStateException.
     */
    protected T target;
    /**
     * Each lookup uses ButterKnife's Utils.findRequiredViewAsType, which throws if the id is
     * missing from source or the view is not of the given class. mRefreshView and mRecyclerView
     * come from two separate ids, R.id.rlrv_list and R.id.rv_list, so both must exist in the
     * layout.
     */
    public SearchActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rootLayout = Utils.findRequiredViewAsType(source,R.id.rl_root_layout,"field 'rootLayout'", RelativeLayout.class);
        target.layer_search = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'layer_search'", LinearLayout.class);
        target.statusBarIv = Utils.findRequiredViewAsType(source, R.id.iv_status_bar, "field 'statusBarIv'", ImageView.class);
        target.emptyTv = Utils.findRequiredViewAsType(source,R.id.tv_empty,"field 'emptyTv'",TextView.class);
        target.searchContent = Utils.findRequiredViewAsType(source,R.id.et_search_content,"field 'searchContent'", EditText.class);
        target.searchTypeRg = Utils.findRequiredViewAsType(source,R.id.rg_search_type_menu,"field 'searchTypeRg'", RadioGroup.class);
        target.search_items = Utils.findRequiredViewAsType(source,R.id.gv_search_items,"field 'search_items'", GridView.class);
        target.search_empty = Utils.findRequiredViewAsType(source,R.id.ll_empty,"field 'search_empty'", LinearLayout.class);
        target.fab = Utils.findRequiredViewAsType(source,R.id.fab,"field 'fab'", FloatingActionButton.class);
        target.mRefreshView = Utils.findRequiredViewAsType(source,R.id.rlrv_list,"field 'mRefreshView'", RefreshAndLoadRecyclerView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source,R.id.rv_list,"field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The check runs before any field is cleared, so calling unbind twice fails on the second
        // call instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulls the same twelve fields the constructor set, so each new binding needs its own
        // clear here.
        target.toolbar = null;
        target.rootLayout = null;
        target.layer_search = null;
        target.statusBarIv = null;
        target.emptyTv = null;
        target.searchContent = null;
        target.searchTypeRg = null;
        target.search_items = null;
        target.search_empty = null;
        target.fab = null;
        target.mRefreshView = null;
        target.mRecyclerView = null;

        this.target = null;
    }

}
