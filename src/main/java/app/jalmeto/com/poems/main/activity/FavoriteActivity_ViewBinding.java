/*
 * Binds FavoriteActivity's toolbar, status-bar image, view pager and tab layout to views looked up
 * by id under the source view, and clears them again in unbind.
 */
package app.jalmeto.com.poems.main.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import app.jalmeto.com.poems.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FavoriteActivity_ViewBinding<T extends FavoriteActivity> implements Unbinder {
    protected T target;

    public FavoriteActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.statusBarIv = Utils.findRequiredViewAsType(source, R.id.iv_status_bar, "field 'statusBarIv'", ImageView.class);
        target.favorite_viewpager = Utils.findRequiredViewAsType(source, R.id.favorite_viewpager, "field 'favorite_viewpager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The guard matches the other bindings: target is null only after an earlier unbind, so
        // unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.statusBarIv = null;
        target.favorite_viewpager = null;
        target.tabLayout = null;

        // Dropping the reference means this binder no longer holds the activity once unbinding is
        // done.
        this.target = null;
    }
}
