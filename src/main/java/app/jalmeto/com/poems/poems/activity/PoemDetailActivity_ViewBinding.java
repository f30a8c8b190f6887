/*
 * Wires the views of a poem detail screen into fields of a PoemDetailActivity, attaches click
 * listeners to seven of them, and undoes both on unbind. The constructor looks up every view by id
 * under a given root and assigns each one to the matching target field. The seven clickable views
 * are also kept in private fields of this binding. unbind clears the target's fields, removes the
 * seven listeners through those private copies, and finally drops the target, so it can succeed
 * only once per binding.
 */
package app.jalmeto.com.poems.poems.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.jalmeto.com.poems.R;
import app.zengpu.com.utilskit.widget.textView.SelectableTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

// Generated code from Butter Knife. Do not modify!
public class PoemDetailActivity_ViewBinding<T extends PoemDetailActivity> implements Unbinder {
  /**
   * Set by the constructor and reset to null by unbind; a null value is what marks the bindings as
   * already cleared.
   */
  protected T target;

  /**
   * The seven private View fields keep the views that received click listeners, so unbind can
   * still reach them after it has nulled the matching target fields.
   */
  private View ivBackView;

  private View tvFavoriteView;

  private View tvContentView;

  private View tvZhujieView;

  private View tvFanyiView;

  private View tvShangxiView;

  private View btnAudioView;

  /**
   * Each Butter Knife lookup here throws IllegalStateException when the id is absent under source
   * or, for the typed lookups, when the view is of another class. A layout lacking any of these
   * views therefore fails during binding instead of leaving a null field for later. The
   * description strings only feed those error messages.
   */
  public PoemDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Clickable views use a two-step form: findRequiredView fetches the plain View, castView
    // checks its type for the field, and the same instance is stored privately and given a
    // listener built from this binding and the target.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onViewClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new PoemDetailIvBackClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_favorite, "field 'tv_favorite' and method 'onViewClick'");
    target.tv_favorite = Utils.castView(view, R.id.tv_favorite, "field 'tv_favorite'", TextView.class);
    tvFavoriteView = view;
    view.setOnClickListener(new PoemDetailFavoriteClickListener(this, target));
    // Views without a handler take the single-step typed lookup and are only stored on the target;
    // nothing of them is kept here, so unbind has no listener to remove for them.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.authorHeader = Utils.findRequiredViewAsType(source, R.id.civ_header, "field 'authorHeader'", ImageView.class);
    target.tv_author = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tv_author'", TextView.class);
    target.rl_author = Utils.findRequiredViewAsType(source, R.id.rl_author, "field 'rl_author'", RelativeLayout.class);
    target.tv_poem_title = Utils.findRequiredViewAsType(source, R.id.tv_poem_title, "field 'tv_poem_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_content, "field 'tv_content' and method 'onViewClick'");
    target.tv_content = Utils.castView(view, R.id.tv_content, "field 'tv_content'", TextView.class);
    tvContentView = view;
    view.setOnClickListener(new PoemDetailContentClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_zhujie, "field 'tv_zhujie' and method 'onViewClick'");
    target.tv_zhujie = Utils.castView(view, R.id.tv_zhujie, "field 'tv_zhujie'", TextView.class);
    tvZhujieView = view;
    view.setOnClickListener(new PoemDetailZhujieClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_fanyi, "field 'tv_fanyi' and method 'onViewClick'");
    target.tv_fanyi = Utils.castView(view, R.id.tv_fanyi, "field 'tv_fanyi'", TextView.class);
    tvFanyiView = view;
    view.setOnClickListener(new PoemDetailFanyiClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_shangxi, "field 'tv_shangxi' and method 'onViewClick'");
    target.tv_shangxi = Utils.castView(view, R.id.tv_shangxi, "field 'tv_shangxi'", TextView.class);
    tvShangxiView = view;
    view.setOnClickListener(new PoemDetailShangxiClickListener(this, target));
    target.rl_zhujie = Utils.findRequiredViewAsType(source, R.id.rl_zhujie, "field 'rl_zhujie'", RelativeLayout.class);
    target.rl_fanyi = Utils.findRequiredViewAsType(source, R.id.rl_fanyi, "field 'rl_fanyi'", RelativeLayout.class);
    target.rl_shangxi = Utils.findRequiredViewAsType(source, R.id.rl_shangxi, "field 'rl_shangxi'", RelativeLayout.class);
    target.nsv_poem_content = Utils.findRequiredViewAsType(source, R.id.nsv_poem_content, "field 'nsv_poem_content'", NestedScrollView.class);
    // The layout must declare tv_poem_content as a SelectableTextView, or the typed lookup rejects
    // it.
    target.tv_poem_content = Utils.findRequiredViewAsType(source, R.id.tv_poem_content, "field 'tv_poem_content'", SelectableTextView.class);
    target.tv_poem_zhujie = Utils.findRequiredViewAsType(source, R.id.tv_poem_zhujie, "field 'tv_poem_zhujie'", TextView.class);
    target.tv_poem_fanyi = Utils.findRequiredViewAsType(source, R.id.tv_poem_fanyi, "field 'tv_poem_fanyi'", TextView.class);
    target.tv_poem_shangxi = Utils.findRequiredViewAsType(source, R.id.tv_poem_shangxi, "field 'tv_poem_shangxi'", TextView.class);
    target.cv_bottom_bar = Utils.findRequiredViewAsType(source, R.id.cv_bottom_bar, "field 'cv_bottom_bar'", CardView.class);
    target.content_progressbar = Utils.findRequiredViewAsType(source, R.id.content_progressbar, "field 'content_progressbar'", ProgressBar.class);
    target.rl_audio_play = Utils.findRequiredViewAsType(source, R.id.rl_audio_play, "field 'rl_audio_play'", RelativeLayout.class);
    target.btn_play = Utils.findRequiredViewAsType(source, R.id.btn_play, "field 'btn_play'", Button.class);
    target.btn_pause = Utils.findRequiredViewAsType(source, R.id.btn_pause, "field 'btn_pause'", Button.class);
    // btn_audio is the only one of the audio controls with a listener; btn_play, btn_pause and
    // sb_bar above are bound as fields only.
    view = Utils.findRequiredView(source, R.id.btn_audio, "field 'btn_audio' and method 'onViewClick'");
    target.btn_audio = Utils.castView(view, R.id.btn_audio, "field 'btn_audio'", Button.class);
    btnAudioView = view;
    view.setOnClickListener(new PoemDetailAudioClickListener(this, target));
    target.sb_bar = Utils.findRequiredViewAsType(source, R.id.sb_bar, "field 'sb_bar'", SeekBar.class);
    target.tv_audio_load_tip = Utils.findRequiredViewAsType(source, R.id.tv_audio_load_tip, "field 'tv_audio_load_tip'", TextView.class);
    target.rl_root = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rl_root'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Reads the target into a local because this.target is cleared only at the very end.
    T target = this.target;
    // A second unbind, or one after the target was cleared, fails fast instead of touching null
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field lets the activity drop its references to the views.
    target.iv_back = null;
    target.tv_favorite = null;
    target.appBarLayout = null;
    target.collapsingToolbarLayout = null;
    target.toolbar = null;
    target.authorHeader = null;
    target.tv_author = null;
    target.rl_author = null;
    target.tv_poem_title = null;
    target.tv_content = null;
    target.tv_zhujie = null;
    target.tv_fanyi = null;
    target.tv_shangxi = null;
    target.rl_zhujie = null;
    target.rl_fanyi = null;
    target.rl_shangxi = null;
    target.nsv_poem_content = null;
    target.tv_poem_content = null;
    target.tv_poem_zhujie = null;
    target.tv_poem_fanyi = null;
    target.tv_poem_shangxi = null;
    target.cv_bottom_bar = null;
    target.content_progressbar = null;
    target.rl_audio_play = null;
    target.btn_play = null;
    target.btn_pause = null;
    target.btn_audio = null;
    target.sb_bar = null;
    target.tv_audio_load_tip = null;
    target.rl_root = null;

    // Each listener is detached before its private copy is dropped; without this the views would
    // keep listener objects that were built from this binding and the target.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvFavoriteView.setOnClickListener(null);
    tvFavoriteView = null;
    tvContentView.setOnClickListener(null);
    tvContentView = null;
    tvZhujieView.setOnClickListener(null);
    tvZhujieView = null;
    tvFanyiView.setOnClickListener(null);
    tvFanyiView = null;
    tvShangxiView.setOnClickListener(null);
    tvShangxiView = null;
    btnAudioView.setOnClickListener(null);
    btnAudioView = null;

    // Clearing target last is what arms the guard at the top of unbind.
    this.target = null;
  }
}
