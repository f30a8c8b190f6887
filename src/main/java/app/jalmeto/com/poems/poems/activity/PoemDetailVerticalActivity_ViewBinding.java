/*
 * Connects the views of the vertical poem detail screen to fields of a PoemDetailVerticalActivity,
 * attaching click listeners to seven of them, and reverses both in unbind. Construction resolves
 * each id under the supplied root view and writes the result into the target. For the seven
 * clickable views, the same instance is also saved here and given a listener made from this
 * binding and the target. unbind nulls the target's fields, detaches the listeners through the
 * saved copies and then clears the target, after which any further unbind call throws.
 */
package app.jalmeto.com.poems.poems.activity;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.widget.SlideCoverView;
import app.zengpu.com.utilskit.widget.textView.VerticalTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

// Generated code from Butter Knife. Do not modify!
public class PoemDetailVerticalActivity_ViewBinding<T extends PoemDetailVerticalActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind finishes; unbind treats null as proof the bindings
   * were already released.
   */
  protected T target;

  /**
   * Private copies of the seven views that carry listeners; unbind needs them because it nulls the
   * target's own fields before removing listeners.
   */
  private View ivBackView;

  private View tvFavoriteView;

  private View tvContentView;

  private View tvZhujieView;

  private View tvFanyiView;

  private View tvShangxiView;

  private View btnAudioView;

  /**
   * Any id missing under source, or bound to a view of the wrong class, makes the Butter Knife
   * helper throw IllegalStateException, so binding fails on a mismatched layout rather than
   * leaving a field null. The quoted descriptions appear only in those messages.
   */
  public PoemDetailVerticalActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Clickable pattern: fetch the raw View, cast-check it for the field, remember it privately,
    // then attach the listener. The same object is used in all four steps, so the later removal
    // hits the view that got the listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onViewClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new PoemDetailVerticalIvBackClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_favorite, "field 'tv_favorite' and method 'onViewClick'");
    target.tv_favorite = Utils.castView(view, R.id.tv_favorite, "field 'tv_favorite'", TextView.class);
    tvFavoriteView = view;
    view.setOnClickListener(new PoemDetailVerticalFavoriteClickListener(this, target));
    // tv_share is bound with no listener, unlike tv_favorite next to it, so no copy of it is kept
    // for unbind.
    target.tv_share = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tv_share'", TextView.class);
    target.ll_share_favorite = Utils.findRequiredViewAsType(source, R.id.ll_share_favorite, "field 'll_share_favorite'", LinearLayout.class);
    target.rl_topbar = Utils.findRequiredViewAsType(source, R.id.rl_topbar, "field 'rl_topbar'", RelativeLayout.class);
    target.authorHeader = Utils.findRequiredViewAsType(source, R.id.civ_header, "field 'authorHeader'", ImageView.class);
    target.tv_author = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tv_author'", TextView.class);
    target.rl_author = Utils.findRequiredViewAsType(source, R.id.rl_author, "field 'rl_author'", RelativeLayout.class);
    // The field rl_content is filled from the id rl_poem_content; field and id names differ here,
    // so renaming either side must keep this pairing.
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_poem_content, "field 'rl_content'", RelativeLayout.class);
    target.tv_poem_title_invisible = Utils.findRequiredViewAsType(source, R.id.tv_poem_title_invisible, "field 'tv_poem_title_invisible'", TextView.class);
    target.tv_poem_title_small = Utils.findRequiredViewAsType(source, R.id.tv_poem_title_small, "field 'tv_poem_title_small'", TextView.class);
    target.tv_poem_title_big = Utils.findRequiredViewAsType(source, R.id.tv_poem_title_big, "field 'tv_poem_title_big'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_content, "field 'tv_content' and method 'onViewClick'");
    target.tv_content = Utils.castView(view, R.id.tv_content, "field 'tv_content'", TextView.class);
    tvContentView = view;
    view.setOnClickListener(new PoemDetailVerticalContentClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_zhujie, "field 'tv_zhujie' and method 'onViewClick'");
    target.tv_zhujie = Utils.castView(view, R.id.tv_zhujie, "field 'tv_zhujie'", TextView.class);
    tvZhujieView = view;
    view.setOnClickListener(new PoemDetailVerticalZhujieClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_fanyi, "field 'tv_fanyi' and method 'onViewClick'");
    target.tv_fanyi = Utils.castView(view, R.id.tv_fanyi, "field 'tv_fanyi'", TextView.class);
    tvFanyiView = view;
    view.setOnClickListener(new PoemDetailVerticalFanyiClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_shangxi, "field 'tv_shangxi' and method 'onViewClick'");
    target.tv_shangxi = Utils.castView(view, R.id.tv_shangxi, "field 'tv_shangxi'", TextView.class);
    tvShangxiView = view;
    view.setOnClickListener(new PoemDetailVerticalShangxiClickListener(this, target));
    target.rl_zhujie = Utils.findRequiredViewAsType(source, R.id.rl_zhujie, "field 'rl_zhujie'", RelativeLayout.class);
    target.rl_fanyi = Utils.findRequiredViewAsType(source, R.id.rl_fanyi, "field 'rl_fanyi'", RelativeLayout.class);
    target.rl_shangxi = Utils.findRequiredViewAsType(source, R.id.rl_shangxi, "field 'rl_shangxi'", RelativeLayout.class);
    target.tv_poem_page = Utils.findRequiredViewAsType(source, R.id.tv_poem_page, "field 'tv_poem_page'", TextView.class);
    // The four poem text fields are declared as VerticalTextView, so the layout must use that
    // class for each of these ids or the typed lookup throws.
    target.tv_poem_content = Utils.findRequiredViewAsType(source, R.id.tv_poem_content, "field 'tv_poem_content'", VerticalTextView.class);
    target.tv_poem_zhujie = Utils.findRequiredViewAsType(source, R.id.tv_poem_zhujie, "field 'tv_poem_zhujie'", VerticalTextView.class);
    target.tv_poem_fanyi = Utils.findRequiredViewAsType(source, R.id.tv_poem_fanyi, "field 'tv_poem_fanyi'", VerticalTextView.class);
    target.tv_poem_shangxi = Utils.findRequiredViewAsType(source, R.id.tv_poem_shangxi, "field 'tv_poem_shangxi'", VerticalTextView.class);
    target.cv_cover = Utils.findRequiredViewAsType(source, R.id.cv_cover, "field 'cv_cover'", CardView.class);
    target.cv_bottom_bar = Utils.findRequiredViewAsType(source, R.id.cv_bottom_bar, "field 'cv_bottom_bar'", CardView.class);
    target.rl_audio_play = Utils.findRequiredViewAsType(source, R.id.rl_audio_play, "field 'rl_audio_play'", RelativeLayout.class);
    target.btn_play = Utils.findRequiredViewAsType(source, R.id.btn_play, "field 'btn_play'", Button.class);
    target.btn_pause = Utils.findRequiredViewAsType(source, R.id.btn_pause, "field 'btn_pause'", Button.class);
    view = Utils.findRequiredView(source, R.id.btn_audio, "field 'btn_audio' and method 'onViewClick'");
    target.btn_audio = Utils.castView(view, R.id.btn_audio, "field 'btn_audio'", Button.class);
    btnAudioView = view;
    view.setOnClickListener(new PoemDetailVerticalAudioClickListener(this, target));
    target.sb_bar = Utils.findRequiredViewAsType(source, R.id.sb_bar, "field 'sb_bar'", SeekBar.class);
    target.tv_audio_load_tip = Utils.findRequiredViewAsType(source, R.id.tv_audio_load_tip, "field 'tv_audio_load_tip'", TextView.class);
    // scv_cover must be a SlideCoverView and hsv_view a HorizontalScrollView; both are bound as
    // plain fields without listeners.
    target.scv_cover = Utils.findRequiredViewAsType(source, R.id.scv_cover, "field 'scv_cover'", SlideCoverView.class);
    target.hsv_view = Utils.findRequiredViewAsType(source, R.id.hsv_view, "field 'hsv_view'", HorizontalScrollView.class);
    target.rl_root = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rl_root'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Copied to a local since the field itself is only cleared at the end of this method.
    T target = this.target;
    // Guards against a repeated unbind, which would otherwise reach the listener removal below on
    // views already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is reset, so the activity no longer references any bound
    // view once this returns.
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

    // Listeners are removed through the private copies because the target fields were just nulled;
    // each copy is then dropped as well.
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

    // Nulling target last makes the null check at the top reject any later call.
    this.target = null;
  }
}
