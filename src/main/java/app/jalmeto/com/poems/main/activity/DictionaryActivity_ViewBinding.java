/*
 * Binds DictionaryActivity's view fields to views found under a source view, and releases them
 * later. The constructor keeps the activity, looks up each field's id in source and casts the view
 * to the field's type. unbind nulls every field it set and then the stored target. Construct once
 * after the views exist and unbind once when they go away, because a second unbind throws.
 */
package app.jalmeto.com.poems.main.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.jalmeto.com.poems.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DictionaryActivity_ViewBinding<T extends DictionaryActivity> implements Unbinder {
    protected T target;

    public DictionaryActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Butter Knife's findRequiredViewAsType throws, naming the quoted field, when the id is
        // missing from source or the view has another type. Each id here must therefore exist in
        // the inflated layout.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rl_root_layout, "field 'rootLayout'", RelativeLayout.class);
        target.layer_search = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'layer_search'", LinearLayout.class);
        target.statusBarIv = Utils.findRequiredViewAsType(source, R.id.iv_status_bar, "field 'statusBarIv'", ImageView.class);
        target.emptyTv = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'emptyTv'", TextView.class);
        target.searchContent = Utils.findRequiredViewAsType(source, R.id.et_search_content, "field 'searchContent'", EditText.class);
        target.searchTypeRg = Utils.findRequiredViewAsType(source, R.id.rg_search_type_menu, "field 'searchTypeRg'", RadioGroup.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run, so a repeated release fails loudly instead
        // of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.rootLayout = null;
        target.layer_search = null;
        target.statusBarIv = null;
        target.emptyTv = null;
        target.searchContent = null;
        target.searchTypeRg = null;
        target.fab = null;
        target.mRecyclerView = null;

        this.target = null;
    }
}
