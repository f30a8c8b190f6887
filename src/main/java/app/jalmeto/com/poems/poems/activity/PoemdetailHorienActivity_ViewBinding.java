/*
 * Binds the views of a PoemdetailHorienActivity layout to the activity's fields with Butter
 * Knife's Utils lookups, and sends clicks on seven of those views to the activity's single
 * onViewClick method. The constructor does every lookup against the given root view, so that view
 * hierarchy must already exist when it runs. unbind reverses this: it nulls every bound field,
 * detaches the click listeners and drops the target. Between the two calls the object keeps the
 * target and one View field per clickable view, held only so unbind can remove those listeners. A
 * second unbind is refused.
 */
package app.jalmeto.com.poems.poems.activity;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.widget.JustifyTextView;
import app.jalmeto.com.poems.widget.VerticalSlideCoverView;
import app.zengpu.com.utilskit.widget.textView.SelectableTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PoemdetailHorienActivity_ViewBinding<T extends PoemdetailHorienActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; a null value is how unbind knows the
   * bindings were already cleared.
   */
  protected T target;

  /**
   * Holds the view that got a click listener so unbind can detach it; the six View fields below do
   * the same, one per clickable view.
   */
  private View backView;

  private View favoriteView;

  private View contentView;

  private View zhujieView;

  private View fanyiView;

  private View shangxiView;

  private View audioView;

  /**
   * Each lookup throws if the id is missing from source or the view is not of the requested class,
   * and the description string names the field and method in that error. A layout change that
   * drops or retypes any of these ids therefore fails here at bind time, not later through a null
   * field.
   */
  public PoemdetailHorienActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Clickable views are fetched as plain View first so the one object can be cast for the field,
    // stored for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onViewClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    backView = view;
    // The anonymous listener captures target, so the view keeps a reference to the activity until
    // unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven clickable views call the same onViewClick with themselves as argument, so the
        // activity must tell them apart from the view it receives.
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_favorite, "field 'tv_favorite' and method 'onViewClick'");
    target.tv_favorite = Utils.castView(view, R.id.tv_favorite, "field 'tv_favorite'", TextView.class);
    favoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // tv_share is bound as a field only; unlike tv_favorite, it gets no listener here.
    target.tv_share = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tv_share'", TextView.class);
    target.ll_share_favorite = Utils.findRequiredViewAsType(source, R.id.ll_share_favorite, "field 'll_share_favorite'", LinearLayout.class);
    target.rl_topbar = Utils.findRequiredViewAsType(source, R.id.rl_topbar, "field 'rl_topbar'", RelativeLayout.class);
    // Field and id names differ here: authorHeader comes from R.id.civ_header, and rl_content
    // below comes from R.id.rl_poem_content.
    target.authorHeader = Utils.findRequiredViewAsType(source, R.id.civ_header, "field 'authorHeader'", ImageView.class);
    target.tv_author = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tv_author'", TextView.class);
    target.rl_author = Utils.findRequiredViewAsType(source, R.id.rl_author, "field 'rl_author'", RelativeLayout.class);
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_poem_content, "field 'rl_content'", RelativeLayout.class);
    target.tv_poem_title_invisible = Utils.findRequiredViewAsType(source, R.id.tv_poem_title_invisible, "field 'tv_poem_title_invisible'", TextView.class);
    target.tv_poem_title_small = Utils.findRequiredViewAsType(source, R.id.tv_poem_title_small, "field 'tv_poem_title_small'", TextView.class);
    target.tv_poem_title_big = Utils.findRequiredViewAsType(source, R.id.tv_poem_title_big, "field 'tv_poem_title_big'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_content, "field 'tv_content' and method 'onViewClick'");
    target.tv_content = Utils.castView(view, R.id.tv_content, "field 'tv_content'", TextView.class);
    contentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_zhujie, "field 'tv_zhujie' and method 'onViewClick'");
    target.tv_zhujie = Utils.castView(view, R.id.tv_zhujie, "field 'tv_zhujie'", TextView.class);
    zhujieView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fanyi, "field 'tv_fanyi' and method 'onViewClick'");
    target.tv_fanyi = Utils.castView(view, R.id.tv_fanyi, "field 'tv_fanyi'", TextView.class);
    fanyiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shangxi, "field 'tv_shangxi' and method 'onViewClick'");
    target.tv_shangxi = Utils.castView(view, R.id.tv_shangxi, "field 'tv_shangxi'", TextView.class);
    shangxiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.rl_zhujie = Utils.findRequiredViewAsType(source, R.id.rl_zhujie, "field 'rl_zhujie'", RelativeLayout.class);
    target.rl_fanyi = Utils.findRequiredViewAsType(source, R.id.rl_fanyi, "field 'rl_fanyi'", RelativeLayout.class);
    target.rl_shangxi = Utils.findRequiredViewAsType(source, R.id.rl_shangxi, "field 'rl_shangxi'", RelativeLayout.class);
    target.tv_poem_page = Utils.findRequiredViewAsType(source, R.id.tv_poem_page, "field 'tv_poem_page'", TextView.class);
    // These four views are cast to custom widget classes, so the layout must declare these classes
    // or subclasses of them.
    target.tv_poem_content = Utils.findRequiredViewAsType(source, R.id.tv_poem_content, "field 'tv_poem_content'", SelectableTextView.class);
    target.tv_poem_zhujie = Utils.findRequiredViewAsType(source, R.id.tv_poem_zhujie, "field 'tv_poem_zhujie'", JustifyTextView.class);
    target.tv_poem_fanyi = Utils.findRequiredViewAsType(source, R.id.tv_poem_fanyi, "field 'tv_poem_fanyi'", JustifyTextView.class);
    target.tv_poem_shangxi = Utils.findRequiredViewAsType(source, R.id.tv_poem_shangxi, "field 'tv_poem_shangxi'", JustifyTextView.class);
    target.cv_cover = Utils.findRequiredViewAsType(source, R.id.cv_cover, "field 'cv_cover'", CardView.class);
    target.cv_bottom_bar = Utils.findRequiredViewAsType(source, R.id.cv_bottom_bar, "field 'cv_bottom_bar'", CardView.class);
    target.rl_audio_play = Utils.findRequiredViewAsType(source, R.id.rl_audio_play, "field 'rl_audio_play'", RelativeLayout.class);
    // btn_play and btn_pause are bound without listeners; only btn_audio gets one.
    target.btn_play = Utils.findRequiredViewAsType(source, R.id.btn_play, "field 'btn_play'", Button.class);
    target.btn_pause = Utils.findRequiredViewAsType(source, R.id.btn_pause, "field 'btn_pause'", Button.class);
    view = Utils.findRequiredView(source, R.id.btn_audio, "field 'btn_audio' and method 'onViewClick'");
    target.btn_audio = Utils.castView(view, R.id.btn_audio, "field 'btn_audio'", Button.class);
    audioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.sb_bar = Utils.findRequiredViewAsType(source, R.id.sb_bar, "field 'sb_bar'", SeekBar.class);
    target.tv_audio_load_tip = Utils.findRequiredViewAsType(source, R.id.tv_audio_load_tip, "field 'tv_audio_load_tip'", TextView.class);
    target.scv_cover = Utils.findRequiredViewAsType(source, R.id.scv_cover, "field 'scv_cover'", VerticalSlideCoverView.class);
    target.hsv_view = Utils.findRequiredViewAsType(source, R.id.hsv_view, "field 'hsv_view'", ScrollView.class);
    target.rl_root = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rl_root'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeat call fails here with an IllegalStateException instead of dereferencing a null
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every bound field is nulled so the activity no longer holds these views after unbinding.
    target.iv_back = null;
    target.tv_favorite = null;
    target.tv_share = null;
    target.ll_share_favorite = null;
    target.rl_topbar = null;
    target.authorHeader = null;
    target.tv_author = null;
    target.rl_author = null;
    target.rl_content = null;
    target.tv_poem_title_invisible = null;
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
    target.cv_cover = null;
    target.cv_bottom_bar = null;
    target.rl_audio_play = null;
    target.btn_play = null;
    target.btn_pause = null;
    target.btn_audio = null;
    target.sb_bar = null;
    target.tv_audio_load_tip = null;
    target.scv_cover = null;
    target.hsv_view = null;
    target.rl_root = null;

    // Listeners are detached through the stored views because the target's fields are already null
    // by now; this also drops each view's captured target reference.
    backView.setOnClickListener(null);
    backView = null;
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
    audioView.setOnClickListener(null);
    audioView = null;

    // Cleared last, so a later call is caught by the check at the start of unbind.
    this.target = null;
  }
}
