/*
 * Connects FavoriteHanziFragment's tv_empty and rv_list fields to views in a given root, and
 * clears them again. The constructor looks up each view by id with Utils.findRequiredViewAsType,
 * which fails when a view is missing or of another type. unbind sets both fields and the target to
 * null, so a second unbind throws IllegalStateException.
 */
package app.jalmeto.com.poems.main.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.jalmeto.com.poems.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FavoriteHanziFragment_ViewBinding<T extends FavoriteHanziFragment> implements Unbinder {
    protected T target;

    public FavoriteHanziFragment_ViewBinding(T target, View source) {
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
