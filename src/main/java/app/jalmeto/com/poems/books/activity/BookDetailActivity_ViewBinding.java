/*
 * Binds the views of a book-detail layout into the fields of a BookDetailActivity and sends clicks
 * from seven of them to its onViewClick method. The constructor looks up each view by resource id
 * inside source, casts it to the type the field expects and stores it on the target. The clickable
 * views are also kept in private fields of this binder so their listeners can be removed later.
 * unbind undoes all of it: it nulls every target field, detaches the seven listeners and drops the
 * target, and it may run only once per binder.
 */
package app.jalmeto.com.poems.books.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.jalmeto.com.poems.R;
import app.zengpu.com.utilskit.widget.textView.SelectableTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BookDetailActivity_ViewBinding<T extends BookDetailActivity> implements Unbinder {
  /**
   * The activity whose fields are filled in. The constructor sets it and unbind clears it, so a
   * null here means this binder has already been unbound.
   */
  protected T target;

  /**
   * The same view as target.iv_back, held here because unbind nulls the target's fields before it
   * removes click listeners. The other six View fields below do the same job for their clickable
   * views.
   */
  private View ivBackView;

  private View favoriteView;

  private View chapterView;

  private View contentView;

  private View zhujieView;

  private View fanyiView;

  private View shangxiView;

  /**
   * Call only after source contains every id listed. findRequiredView and findRequiredViewAsType
   * throw IllegalStateException naming the field when an id is absent, and castView throws when
   * the view has another class. A layout edit that drops or retypes any of these views therefore
   * fails here at bind time. The target parameter is final because the anonymous click listeners
   * capture it.
   */
  public BookDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string only ends up in the exception message when R.id.iv_back is missing
    // from source.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onViewClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run the re-enable
    // message it posts after an accepted click, so a quick double tap reaches onViewClick once.
    // All seven listeners pass the clicked View, so onViewClick has to tell them apart by id.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_favorite, "field 'tv_favorite' and method 'onViewClick'");
    target.tv_favorite = Utils.castView(view, R.id.tv_favorite, "field 'tv_favorite'", TextView.class);
    favoriteView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // Views without a listener are found and cast in a single call and are stored only on the
    // target.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tv_author = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tv_author'", TextView.class);
    target.rl_author = Utils.findRequiredViewAsType(source, R.id.rl_author, "field 'rl_author'", RelativeLayout.class);
    target.tv_book_title = Utils.findRequiredViewAsType(source, R.id.tv_book_title, "field 'tv_book_title'", TextView.class);
    target.tv_book_title_inVisible = Utils.findRequiredViewAsType(source, R.id.tv_book_title_inVisible, "field 'tv_book_title_inVisible'", TextView.class);
    // tv_chapter, tv_content, tv_zhujie, tv_fanyi and tv_shangxi each go through the same find,
    // cast, remember and listen steps as iv_back.
    view = Utils.findRequiredView(source, R.id.tv_chapter, "field 'tv_chapter' and method 'onViewClick'");
    target.tv_chapter = Utils.castView(view, R.id.tv_chapter, "field 'tv_chapter'", TextView.class);
    chapterView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_content, "field 'tv_content' and method 'onViewClick'");
    target.tv_content = Utils.castView(view, R.id.tv_content, "field 'tv_content'", TextView.class);
    contentView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_zhujie, "field 'tv_zhujie' and method 'onViewClick'");
    target.tv_zhujie = Utils.castView(view, R.id.tv_zhujie, "field 'tv_zhujie'", TextView.class);
    zhujieView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fanyi, "field 'tv_fanyi' and method 'onViewClick'");
    target.tv_fanyi = Utils.castView(view, R.id.tv_fanyi, "field 'tv_fanyi'", TextView.class);
    fanyiView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shangxi, "field 'tv_shangxi' and method 'onViewClick'");
    target.tv_shangxi = Utils.castView(view, R.id.tv_shangxi, "field 'tv_shangxi'", TextView.class);
    shangxiView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.rl_zhujie = Utils.findRequiredViewAsType(source, R.id.rl_zhujie, "field 'rl_zhujie'", RelativeLayout.class);
    target.rl_fanyi = Utils.findRequiredViewAsType(source, R.id.rl_fanyi, "field 'rl_fanyi'", RelativeLayout.class);
    target.rl_shangxi = Utils.findRequiredViewAsType(source, R.id.rl_shangxi, "field 'rl_shangxi'", RelativeLayout.class);
    target.nsv_book_content = Utils.findRequiredViewAsType(source, R.id.nsv_book_content, "field 'nsv_book_content'", NestedScrollView.class);
    // tv_book_content is bound as the utilskit SelectableTextView, so the layout must declare that
    // class at this id or the bind throws.
    target.tv_book_content = Utils.findRequiredViewAsType(source, R.id.tv_book_content, "field 'tv_book_content'", SelectableTextView.class);
    target.tv_book_zhujie = Utils.findRequiredViewAsType(source, R.id.tv_book_zhujie, "field 'tv_book_zhujie'", TextView.class);
    target.tv_book_fanyi = Utils.findRequiredViewAsType(source, R.id.tv_book_fanyi, "field 'tv_book_fanyi'", TextView.class);
    target.tv_book_shangxi = Utils.findRequiredViewAsType(source, R.id.tv_book_shangxi, "field 'tv_book_shangxi'", TextView.class);
    target.cv_bottom_bar = Utils.findRequiredViewAsType(source, R.id.cv_bottom_bar, "field 'cv_bottom_bar'", CardView.class);
    target.content_progressbar = Utils.findRequiredViewAsType(source, R.id.content_progressbar, "field 'content_progressbar'", ProgressBar.class);
  }

  /**
   * The local copy of target is checked first, so a second call throws IllegalStateException
   * before it touches any field.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After these assignments, activity code that reads any bound field gets null, so anything
    // that still runs after unbind must check for it.
    target.iv_back = null;
    target.tv_favorite = null;
    target.appBarLayout = null;
    target.collapsingToolbarLayout = null;
    target.toolbar = null;
    target.tv_author = null;
    target.rl_author = null;
    target.tv_book_title = null;
    target.tv_book_title_inVisible = null;
    target.tv_chapter = null;
    target.tv_content = null;
    target.tv_zhujie = null;
    target.tv_fanyi = null;
    target.tv_shangxi = null;
    target.rl_zhujie = null;
    target.rl_fanyi = null;
    target.rl_shangxi = null;
    target.nsv_book_content = null;
    target.tv_book_content = null;
    target.tv_book_zhujie = null;
    target.tv_book_fanyi = null;
    target.tv_book_shangxi = null;
    target.cv_bottom_bar = null;
    target.content_progressbar = null;

    // Listeners are removed through the binder's own references because the target fields are
    // already null. Removing them also drops the views' hold on the captured target.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    favoriteView.setOnClickListener(null);
    favoriteView = null;
    chapterView.setOnClickListener(null);
    chapterView = null;
    contentView.setOnClickListener(null);
    contentView = null;
    zhujieView.setOnClickListener(null);
    zhujieView = null;
    fanyiView.setOnClickListener(null);
    fanyiView = null;
    shangxiView.setOnClickListener(null);
    shangxiView = null;

    // Cleared last, so a repeated unbind stops at the IllegalStateException above instead of
    // failing on the already-null View fields.
    this.target = null;
  }
}
