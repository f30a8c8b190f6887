/*
 * Binds FilterActivity's views by id under a source view. These are a toolbar, a status-bar image,
 * a floating button and three parallel filter groups. Each group has a container, a label, a
 * result text and a grid of choices. unbind nulls the same fields and the target, and throws if it
 * is called again.
 */
package app.jalmeto.com.poems.main.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.jalmeto.com.poems.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FilterActivity_ViewBinding<T extends FilterActivity> implements Unbinder {
    protected T target;

    /**
     * Every lookup is required, so the source layout must hold all fifteen ids below, including
     * the numbered sets 1 to 3. A single missing id stops binding at that line.
     */
    public FilterActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.statusBarIv = Utils.findRequiredViewAsType(source, R.id.iv_status_bar, "field 'statusBarIv'", ImageView.class);
        // The group, label, result and grid fields share a suffix of 1, 2 or 3. Keep the numbers
        // matched when adding or renaming a group.
        target.filter_group_1 = Utils.findRequiredViewAsType(source, R.id.ll_filter_group_1, "field 'filter_group_1'", LinearLayout.class);
        target.filter_group_2 = Utils.findRequiredViewAsType(source, R.id.ll_filter_group_2, "field 'filter_group_2'", LinearLayout.class);
        target.filter_group_3 = Utils.findRequiredViewAsType(source, R.id.ll_filter_group_3, "field 'filter_group_3'", LinearLayout.class);
        target.filter_1 = Utils.findRequiredViewAsType(source, R.id.tv_filter_1, "field 'filter_1'", TextView.class);
        target.filter_1_result = Utils.findRequiredViewAsType(source, R.id.tv_filter_1_result, "field 'filter_1_result'", TextView.class);
        target.filter_2 = Utils.findRequiredViewAsType(source, R.id.tv_filter_2, "field 'filter_2'", TextView.class);
        target.filter_2_result = Utils.findRequiredViewAsType(source, R.id.tv_filter_2_result, "field 'filter_2_result'", TextView.class);
        target.filter_3 = Utils.findRequiredViewAsType(source, R.id.tv_filter_3, "field 'filter_3'", TextView.class);
        target.filter_3_result = Utils.findRequiredViewAsType(source, R.id.tv_filter_3_result, "field 'filter_3_result'", TextView.class);
        // The grids are bound as plain GridView, and no adapters are set here.
        target.filter_items_1 = Utils.findRequiredViewAsType(source, R.id.gv_filter_items_1, "field 'filter_items_1'", GridView.class);
        target.filter_items_2 = Utils.findRequiredViewAsType(source, R.id.gv_filter_items_2, "field 'filter_items_2'", GridView.class);
        target.filter_items_3 = Utils.findRequiredViewAsType(source, R.id.gv_filter_items_3, "field 'filter_items_3'", GridView.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.statusBarIv = null;
        target.filter_group_1 = null;
        target.filter_group_2 = null;
        target.filter_group_3 = null;
        target.filter_1 = null;
        target.filter_1_result = null;
        target.filter_2 = null;
        target.filter_2_result = null;
        target.filter_3 = null;
        target.filter_3_result = null;
        target.filter_items_1 = null;
        target.filter_items_2 = null;
        target.filter_items_3 = null;
        target.fab = null;

        // The target is cleared last, after the fields, so the guard above rejects any later call.
        this.target = null;
    }
}
