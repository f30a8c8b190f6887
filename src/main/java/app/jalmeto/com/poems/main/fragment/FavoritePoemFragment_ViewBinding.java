/*
 * Assigns FavoritePoemFragment's tv_empty and rv_list from views found by id in the given root,
 * and unassigns them on unbind. Utils.findRequiredViewAsType fails when a view is absent or has
 * the wrong type. After unbind, the target is null, so calling unbind again throws
 * IllegalStateException.
 */
package app.jalmeto.com.poems.main.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.jalmeto.com.poems.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FavoritePoemFragment_ViewBinding<T extends FavoritePoemFragment> implements Unbinder {
    protected T target;

    public FavoritePoemFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
        target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_empty = null;
        target.rv_list = null;

        this.target = null;
    }
}
