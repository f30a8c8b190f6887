/*
 * Binds the IndicatorActivity layout to the activity's view fields and later clears them. The
 * constructor looks up 31 views by id inside source and writes each one into a field of target.
 * Six of these views also get a click listener built from this binding and the target, and those
 * six are kept in private fields here. unbind undoes this: it nulls the same 31 target fields,
 * removes the six listeners through the kept references and drops target. A second unbind call
 * then throws, and unbind needs the constructor to have run first.
 */
package app.jalmeto.com.poems.main.activity;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.widget.JustifyTextView;
import app.jalmeto.com.poems.widget.VerticalSlideCoverView;
import app.zengpu.com.utilskit.widget.textView.SelectableTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class IndicatorActivity_ViewBinding<T extends IndicatorActivity> implements Unbinder {
    /**
     * The activity being bound. It is set by the constructor and set to null as the last step of
     * unbind, which is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * These are this binding's own references to the six views that carry click listeners. unbind
     * nulls the matching target fields first, yet must still reach these views to remove their
     * listeners. Each one holds the same object as its target field, such as favoriteView and
     * target.tv_favorite.
     */
    private View favoriteView;
    private View contentView;
    private View zhujieView;
    private View fanyiView;
    private View shangxiView;
    private View bottomTipView;

    /**
     * source is the view searched for every id, and target receives the results. ButterKnife's
     * Utils throws when an id is not found or the view is not of the requested class. So a layout
     * that lacks any of these ids fails here instead of leaving a null field.
     */
    public IndicatorActivity_ViewBinding(T target, View source) {
        this.target = target;

        // view is reused for each clickable lookup. For each of the six, in this order, it is
        // found untyped, cast into the target field, stored in its own field here and given its
        // listener.
        View view;
        // The description names both the field and onViewClick and only appears in the error when
        // the lookup fails.
        view = Utils.findRequiredView(source, R.id.tv_favorite, "field 'tv_favorite' and method 'onViewClick'");
        target.tv_favorite = Utils.castView(view, R.id.tv_favorite, "field 'tv_favorite'", TextView.class);
        favoriteView = view;
        // The listener receives this binding and the target. The same pattern repeats for
        // tv_content, tv_zhujie, tv_fanyi, tv_shangxi and tv_bottom_tip.
        view.setOnClickListener(new IndicatorFavoriteClickListener(this,target));
        target.rl_topbar = Utils.findRequiredViewAsType(source, R.id.rl_topbar, "field 'rl_topbar'", RelativeLayout.class);
        target.authorHeader = Utils.findRequiredViewAsType(source, R.id.civ_header, "field 'authorHeader'", ImageView.class);
        target.tv_author = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tv_author'", TextView.class);
        target.rl_author = Utils.findRequiredViewAsType(source, R.id.rl_author, "field 'rl_author'", RelativeLayout.class);
        target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_poem_content, "field 'rl_content'", RelativeLayout.class);
        target.tv_poem_title_small = Utils.findRequiredViewAsType(source, R.id.tv_poem_title_small, "field 'tv_poem_title_small'", TextView.class);
        target.tv_poem_title_big = Utils.findRequiredViewAsType(source, R.id.tv_poem_title_big, "field 'tv_poem_title_big'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_content, "field 'tv_content' and method 'onViewClick'");
        target.tv_content = Utils.castView(view, R.id.tv_content, "field 'tv_content'", TextView.class);
        contentView = view;
        view.setOnClickListener(new IndicatorContentClickListener(this,target));
        view = Utils.findRequiredView(source, R.id.tv_zhujie, "field 'tv_zhujie' and method 'onViewClick'");
        target.tv_zhujie = Utils.castView(view, R.id.tv_zhujie, "field 'tv_zhujie'", TextView.class);
        zhujieView = view;
        view.setOnClickListener(new IndicatorZhujieClickListener(this,target));
        view = Utils.findRequiredView(source, R.id.tv_fanyi, "field 'tv_fanyi' and method 'onViewClick'");
        target.tv_fanyi = Utils.castView(view, R.id.tv_fanyi, "field 'tv_fanyi'", TextView.class);
        fanyiView = view;
        view.setOnClickListener(new IndicatorFanyiClickListener(this,target));
        view = Utils.findRequiredView(source, R.id.tv_shangxi, "field 'tv_shangxi' and method 'onViewClick'");
        target.tv_shangxi = Utils.castView(view, R.id.tv_shangxi, "field 'tv_shangxi'", TextView.class);
        shangxiView = view;
        view.setOnClickListener(new IndicatorShangxiClickListener(this,target));
        target.rl_zhujie = Utils.findRequiredViewAsType(source, R.id.rl_zhujie, "field 'rl_zhujie'", RelativeLayout.class);
        target.rl_fanyi = Utils.findRequiredViewAsType(source, R.id.rl_fanyi, "field 'rl_fanyi'", RelativeLayout.class);
        target.rl_shangxi = Utils.findRequiredViewAsType(source, R.id.rl_shangxi, "field 'rl_shangxi'", RelativeLayout.class);
        target.tv_poem_page = Utils.findRequiredViewAsType(source, R.id.tv_poem_page, "field 'tv_poem_page'", TextView.class);
        // tv_poem_content is requested as SelectableTextView and the next three as
        // JustifyTextView. The layout must therefore declare those classes at these ids, not a
        // plain TextView.
        target.tv_poem_content = Utils.findRequiredViewAsType(source, R.id.tv_poem_content, "field 'tv_poem_content'", SelectableTextView.class);
        target.tv_poem_zhujie = Utils.findRequiredViewAsType(source, R.id.tv_poem_zhujie, "field 'tv_poem_zhujie'", JustifyTextView.class);
        target.tv_poem_fanyi = Utils.findRequiredViewAsType(source, R.id.tv_poem_fanyi, "field 'tv_poem_fanyi'", JustifyTextView.class);
        target.tv_poem_shangxi = Utils.findRequiredViewAsType(source, R.id.tv_poem_shangxi, "field 'tv_poem_shangxi'", JustifyTextView.class);
        target.cv_bottom_bar = Utils.findRequiredViewAsType(source, R.id.cv_bottom_bar, "field 'cv_bottom_bar'", CardView.class);
        target.scv_cover = Utils.findRequiredViewAsType(source, R.id.scv_cover, "field 'scv_cover'", VerticalSlideCoverView.class);
        target.cv_indicator = Utils.findRequiredViewAsType(source, R.id.cv_indicator, "field 'cv_indicator'", CardView.class);
        target.tv_top_tip = Utils.findRequiredViewAsType(source, R.id.tv_top_tip, "field 'tv_top_tip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_bottom_tip, "field 'tv_bottom_tip' and method 'onViewClick'");
        target.tv_bottom_tip = Utils.castView(view, R.id.tv_bottom_tip, "field 'tv_bottom_tip'", TextView.class);

        bottomTipView = view;
        view.setOnClickListener(new IndicatorBottomTipClickListener(this,target));
        target.rl_indicator = Utils.findRequiredViewAsType(source, R.id.rl_indicator, "field 'rl_indicator'", RelativeLayout.class);
        target.tv_indicator_0 = Utils.findRequiredViewAsType(source, R.id.tv_indicator_0, "field 'tv_indicator_0'", TextView.class);
        target.tv_indicator_1 = Utils.findRequiredViewAsType(source, R.id.tv_indicator_1, "field 'tv_indicator_1'", TextView.class);
        target.tv_indicator_2 = Utils.findRequiredViewAsType(source, R.id.tv_indicator_2, "field 'tv_indicator_2'", TextView.class);
        target.tv_indicator_3 = Utils.findRequiredViewAsType(source, R.id.tv_indicator_3, "field 'tv_indicator_3'", TextView.class);
        target.tv_indicator_4 = Utils.findRequiredViewAsType(source, R.id.tv_indicator_4, "field 'tv_indicator_4'", TextView.class);
    }

    @Override
    public void unbind() {
        // The null check comes before any listener removal. A second call therefore throws
        // IllegalStateException instead of failing on the view fields that were already nulled.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clears exactly the 31 fields the constructor set, so a field added there needs a
        // matching line here.
        target.tv_favorite = null;
        target.rl_topbar = null;
        target.authorHeader = null;
        target.tv_author = null;
        target.rl_author = null;
        target.rl_content = null;
        target.tv_poem_title_small = null;
        target.tv_poem_title_big = null;
        target.tv_content = null;
        target.tv_zhujie = null;
        target.tv_fanyi = null;
        target.tv_shangxi = null;
        target.rl_zhujie = null;
        target.rl_fanyi = null;
        target.rl_shangxi = null;
        target.tv_poem_page = null;
        target.tv_poem_content = null;
        target.tv_poem_zhujie = null;
        target.tv_poem_fanyi = null;
        target.tv_poem_shangxi = null;
        target.cv_bottom_bar = null;
        target.scv_cover = null;
        target.cv_indicator = null;
        target.tv_top_tip = null;
        target.tv_bottom_tip = null;
        target.rl_indicator = null;
        target.tv_indicator_0 = null;
        target.tv_indicator_1 = null;
        target.tv_indicator_2 = null;
        target.tv_indicator_3 = null;
        target.tv_indicator_4 = null;

        // Listeners are removed through this binding's own references because the target fields
        // were nulled above. Each reference is then dropped.
        favoriteView.setOnClickListener(null);
        favoriteView = null;
        contentView.setOnClickListener(null);
        contentView = null;
        zhujieView.setOnClickListener(null);
        zhujieView = null;
        fanyiView.setOnClickListener(null);
        fanyiView = null;
        shangxiView.setOnClickListener(null);
        shangxiView = null;
        bottomTipView.setOnClickListener(null);
        bottomTipView = null;

        // Nulling target last marks the binding as cleared for the check at the top.
        this.target = null;
    }
}
