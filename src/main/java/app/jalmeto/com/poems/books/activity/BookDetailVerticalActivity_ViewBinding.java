/*
 * Wires a BookDetailVerticalActivity to its layout. The constructor takes each view out of source
 * by resource id, casts it to the class the activity field declares and assigns it, then attaches
 * a debounced click listener to seven of them that calls target.onViewClick. Those seven views are
 * also remembered in this binder so that unbind, which first nulls every activity field, can still
 * reach them to remove the listeners. unbind finishes by dropping the target, which makes the
 * binder single use.
 */
package app.jalmeto.com.poems.books.activity;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.widget.SlideCoverView;
import app.zengpu.com.utilskit.widget.textView.VerticalTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BookDetailVerticalActivity_ViewBinding<T extends BookDetailVerticalActivity> implements Unbinder {
  /**
   * The activity being bound. When it is null, unbind has already run.
   */
  protected T target;

  /**
   * Private copy of the iv_back view. unbind needs it after target.iv_back has been cleared, and
   * the next six View fields serve the same purpose for the other clickable views.
   */
  private View ivBackView;

  private View favoriteView;

  private View chapterView;

  private View contentView;

  private View zhujieView;

  private View fanyiView;

  private View shangxiView;

  /**
   * source must already hold every id below. If an id is absent or has an incompatible class, the
   * Utils lookups throw IllegalStateException with the quoted field description, so layout changes
   * surface here. target is final because the seven listeners capture it.
   */
  public BookDetailVerticalActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookup returns an untyped View that is then cast for the field and kept for listener
    // removal.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onViewClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
    // Clicks pass through the debouncing listener, which drops extra clicks until the re-enable it
    // posts on the main thread has run. The clicked View is handed to onViewClick, which must tell
    // the seven sources apart by id.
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
    // The views from ll_share_favorite onward, down to the next clickable one, are assigned only
    // and get no listener.
    target.ll_share_favorite = Utils.findRequiredViewAsType(source, R.id.ll_share_favorite, "field 'll_share_favorite'", LinearLayout.class);
    target.rl_topbar = Utils.findRequiredViewAsType(source, R.id.rl_topbar, "field 'rl_topbar'", RelativeLayout.class);
    target.tv_author = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tv_author'", TextView.class);
    target.rl_author = Utils.findRequiredViewAsType(source, R.id.rl_author, "field 'rl_author'", RelativeLayout.class);
    target.rl_book_content = Utils.findRequiredViewAsType(source, R.id.rl_book_content, "field 'rl_book_content'", RelativeLayout.class);
    target.tv_book_title = Utils.findRequiredViewAsType(source, R.id.tv_book_title, "field 'tv_book_title'", TextView.class);
    target.tv_book_title_inVisible = Utils.findRequiredViewAsType(source, R.id.tv_book_title_inVisible, "field 'tv_book_title_inVisible'", TextView.class);
    target.tv_book_title_small = Utils.findRequiredViewAsType(source, R.id.tv_book_title_small, "field 'tv_book_title_small'", TextView.class);
    // tv_chapter, tv_content, tv_zhujie, tv_fanyi and tv_shangxi follow the iv_back pattern.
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
    // All four book text views must be the utilskit VerticalTextView in the layout, because the
    // cast checks that exact class. An ordinary TextView at these ids makes binding throw.
    target.tv_book_content = Utils.findRequiredViewAsType(source, R.id.tv_book_content, "field 'tv_book_content'", VerticalTextView.class);
    target.tv_book_zhujie = Utils.findRequiredViewAsType(source, R.id.tv_book_zhujie, "field 'tv_book_zhujie'", VerticalTextView.class);
    target.tv_book_fanyi = Utils.findRequiredViewAsType(source, R.id.tv_book_fanyi, "field 'tv_book_fanyi'", VerticalTextView.class);
    target.tv_book_shangxi = Utils.findRequiredViewAsType(source, R.id.tv_book_shangxi, "field 'tv_book_shangxi'", VerticalTextView.class);
    target.cv_cover = Utils.findRequiredViewAsType(source, R.id.cv_cover, "field 'cv_cover'", CardView.class);
    target.cv_bottom_bar = Utils.findRequiredViewAsType(source, R.id.cv_bottom_bar, "field 'cv_bottom_bar'", CardView.class);
    target.tv_book_page = Utils.findRequiredViewAsType(source, R.id.tv_book_page, "field 'tv_book_page'", TextView.class);
    // scv_cover must be this app's SlideCoverView, and hsv_view must be a HorizontalScrollView.
    target.scv_cover = Utils.findRequiredViewAsType(source, R.id.scv_cover, "field 'scv_cover'", SlideCoverView.class);
    target.hsv_view = Utils.findRequiredViewAsType(source, R.id.hsv_view, "field 'hsv_view'", HorizontalScrollView.class);
    target.rl_root = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rl_root'", RelativeLayout.class);
  }

  /**
   * Repeated calls are rejected by the null check below, since this.target is cleared at the end
   * of the first call.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All 28 activity fields are nulled. After unbind, activity code that still runs will read
    // null from these fields.
    target.iv_back = null;
    target.tv_favorite = null;
    target.ll_share_favorite = null;
    target.rl_topbar = null;
    target.tv_author = null;
    target.rl_author = null;
    target.rl_book_content = null;
    target.tv_book_title = null;
    target.tv_book_title_inVisible = null;
    target.tv_book_title_small = null;
    target.tv_chapter = null;
    target.tv_content = null;
    target.tv_zhujie = null;
    target.tv_fanyi = null;
    target.tv_shangxi = null;
    target.rl_zhujie = null;
    target.rl_fanyi = null;
    target.rl_shangxi = null;
    target.tv_book_content = null;
    target.tv_book_zhujie = null;
    target.tv_book_fanyi = null;
    target.tv_book_shangxi = null;
    target.cv_cover = null;
    target.cv_bottom_bar = null;
    target.tv_book_page = null;
    target.scv_cover = null;
    target.hsv_view = null;
    target.rl_root = null;

    // The binder's own view references are used here because the target fields are already null.
    // Detaching the listeners also stops the views from keeping the captured target alive.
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

    // Done last, so a repeated unbind reaches the IllegalStateException rather than failing on the
    // already-null View fields.
    this.target = null;
  }
}
