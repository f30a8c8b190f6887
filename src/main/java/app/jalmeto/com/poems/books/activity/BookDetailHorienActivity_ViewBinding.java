/*
 * Connects a BookDetailHorienActivity to the views of its layout. The constructor finds each view
 * by id inside source, checks it against the type the activity field expects and assigns it. Seven
 * of these views also get a click listener that forwards to target.onViewClick. The binder keeps
 * its own references to those seven views, apart from the activity's fields, because unbind clears
 * the activity fields first and then needs the views again to remove the listeners. After unbind
 * the target reference is gone, and calling unbind again throws.
 */
package app.jalmeto.com.poems.books.activity;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.widget.JustifyTextView;
import app.jalmeto.com.poems.widget.VerticalSlideCoverView;
import app.zengpu.com.utilskit.widget.textView.SelectableTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BookDetailHorienActivity_ViewBinding<T extends BookDetailHorienActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared only at the end of unbind. That null check is how a
   * repeated unbind is detected.
   */
  protected T target;

  /**
   * Holds the iv_back view so its listener can still be removed after target.iv_back has been
   * nulled. favoriteView through shangxiView hold the other clickable views for the same reason.
   */
  private View ivBackView;

  private View favoriteView;

  private View chapterView;

  private View contentView;

  private View zhujieView;

  private View fanyiView;

  private View shangxiView;

  /**
   * Every id used below must exist in source with a compatible class. A missing id makes Utils
   * throw IllegalStateException, and a wrong class makes castView throw, both naming the field.
   * target is final because each anonymous listener keeps a reference to it until unbind detaches
   * the listener.
   */
  public BookDetailHorienActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Clickable views are found first as plain View so the same reference can be cast into the
    // activity field, saved in the binder and given a listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onViewClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
    // The debouncing listener accepts one click and then ignores others until its posted re-enable
    // runs on the main thread. onViewClick gets the clicked View and must branch on its id for all
    // seven views.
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
    // ll_share_favorite, rl_topbar, rl_book_content and tv_book_title_small have no listener and
    // are only assigned to the activity.
    target.ll_share_favorite = Utils.findRequiredViewAsType(source, R.id.ll_share_favorite, "field 'll_share_favorite'", LinearLayout.class);
    target.rl_topbar = Utils.findRequiredViewAsType(source, R.id.rl_topbar, "field 'rl_topbar'", RelativeLayout.class);
    target.tv_author = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tv_author'", TextView.class);
    target.rl_author = Utils.findRequiredViewAsType(source, R.id.rl_author, "field 'rl_author'", RelativeLayout.class);
    target.rl_book_content = Utils.findRequiredViewAsType(source, R.id.rl_book_content, "field 'rl_book_content'", RelativeLayout.class);
    target.tv_book_title = Utils.findRequiredViewAsType(source, R.id.tv_book_title, "field 'tv_book_title'", TextView.class);
    target.tv_book_title_inVisible = Utils.findRequiredViewAsType(source, R.id.tv_book_title_inVisible, "field 'tv_book_title_inVisible'", TextView.class);
    target.tv_book_title_small = Utils.findRequiredViewAsType(source, R.id.tv_book_title_small, "field 'tv_book_title_small'", TextView.class);
    // The five remaining clickable text views repeat the find, cast, store and listen sequence
    // used for iv_back.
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
    target.tv_book_content = Utils.findRequiredViewAsType(source, R.id.tv_book_content, "field 'tv_book_content'", SelectableTextView.class);
    // tv_book_zhujie, tv_book_fanyi and tv_book_shangxi must be JustifyTextView in the layout,
    // while tv_book_content must be the utilskit SelectableTextView. A plain TextView at any of
    // these ids fails the cast.
    target.tv_book_zhujie = Utils.findRequiredViewAsType(source, R.id.tv_book_zhujie, "field 'tv_book_zhujie'", JustifyTextView.class);
    target.tv_book_fanyi = Utils.findRequiredViewAsType(source, R.id.tv_book_fanyi, "field 'tv_book_fanyi'", JustifyTextView.class);
    target.tv_book_shangxi = Utils.findRequiredViewAsType(source, R.id.tv_book_shangxi, "field 'tv_book_shangxi'", JustifyTextView.class);
    target.cv_cover = Utils.findRequiredViewAsType(source, R.id.cv_cover, "field 'cv_cover'", CardView.class);
    target.cv_bottom_bar = Utils.findRequiredViewAsType(source, R.id.cv_bottom_bar, "field 'cv_bottom_bar'", CardView.class);
    target.tv_book_page = Utils.findRequiredViewAsType(source, R.id.tv_book_page, "field 'tv_book_page'", TextView.class);
    // scv_cover must be this app's VerticalSlideCoverView, and hsv_view is bound as a plain
    // android.widget.ScrollView.
    target.scv_cover = Utils.findRequiredViewAsType(source, R.id.scv_cover, "field 'scv_cover'", VerticalSlideCoverView.class);
    target.hsv_view = Utils.findRequiredViewAsType(source, R.id.hsv_view, "field 'hsv_view'", ScrollView.class);
    target.rl_root = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rl_root'", RelativeLayout.class);
  }

  /**
   * Throws IllegalStateException when called a second time, because the final step below has
   * already cleared this.target.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every one of the 28 bound fields is nulled, including those without listeners, so the
    // activity no longer references the views. Later reads of these fields in the activity return
    // null.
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

    // Listener removal has to use the binder's saved views, since the activity fields were nulled
    // just above.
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

    // This is the last step. A second unbind therefore fails at the null check instead of
    // dereferencing the already-cleared View fields.
    this.target = null;
  }
}
