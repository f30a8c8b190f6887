/*
 * Binds the views of a SettingsActivity layout to the activity's fields and sends clicks on the
 * selectable options to the activity's single onViewClick method. The constructor looks up each
 * view by resource id in the given source view and casts it to its field's type. For each
 * clickable view it also keeps a private reference and attaches a debouncing listener. unbind
 * undoes this: it nulls the activity's fields, detaches each stored listener and drops the target,
 * so each binding can be unbound only once.
 */
package app.jalmeto.com.poems.main.activity;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.jalmeto.com.poems.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * T lets the same binding serve SettingsActivity or any subclass whose fields carry the same
 * names.
 */
public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which treats null here as the already-cleared marker.
   */
  protected T target;

  /**
   * Each clickable view also gets a private reference like this one, so unbind can still remove
   * its listener after it has nulled the activity's field.
   */
  private View viewTextSizeSmall;

  private View viewTextSizeNormal;

  private View viewTextSizeBig;

  private View viewTextVertical;

  private View viewTextHorizontal;

  private View viewTextRtl;

  private View viewTextLtr;

  private View viewLineSpacingSmall;

  private View viewLineSpacingNormal;

  private View viewLineSpacingBig;

  private View viewCharSpacingSmall;

  private View viewCharSpacingNormal;

  private View viewCharSpacingBig;

  private View viewClearCache;

  private View viewDeclaration;

  /**
   * Every lookup is required: if source lacks an id, Utils throws with the quoted description. A
   * layout missing any of these views therefore fails in this constructor, not later on first use.
   */
  public SettingsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable widget, which is found once, cast into the activity's field, saved
    // in its private field, then given a listener.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.statusBarIv = Utils.findRequiredViewAsType(source, R.id.iv_status_bar, "field 'statusBarIv'", ImageView.class);
    // findRequiredView plus castView is used here instead of findRequiredViewAsType because the
    // same untyped View must also be stored and given the listener.
    view = Utils.findRequiredView(source, R.id.tv_text_size_small, "field 'tv_text_size_small' and method 'onViewClick'");
    target.tv_text_size_small = Utils.castView(view, R.id.tv_text_size_small, "field 'tv_text_size_small'", TextView.class);
    viewTextSizeSmall = view;
    // Butter Knife's DebouncingOnClickListener ignores further clicks until its reset is posted to
    // the main thread. A quick double tap on this or any other bound view therefore reaches
    // onViewClick once. The clicked view v is passed through, so one method serves every option.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_text_size_normal, "field 'tv_text_size_normal' and method 'onViewClick'");
    target.tv_text_size_normal = Utils.castView(view, R.id.tv_text_size_normal, "field 'tv_text_size_normal'", TextView.class);
    viewTextSizeNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_text_size_big, "field 'tv_text_size_big' and method 'onViewClick'");
    target.tv_text_size_big = Utils.castView(view, R.id.tv_text_size_big, "field 'tv_text_size_big'", TextView.class);
    viewTextSizeBig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // Bound as a field only; no click listener is attached to this layout here.
    target.ll_vertical_setting = Utils.findRequiredViewAsType(source, R.id.ll_vertical_setting, "field 'll_vertical_setting'", LinearLayout.class);
    // Vertical/horizontal and RTL/LTR options follow the same find, cast, store and listen steps
    // as the text size options.
    view = Utils.findRequiredView(source, R.id.tv_text_vertical, "field 'tv_text_vertical' and method 'onViewClick'");
    target.tv_text_vertical = Utils.castView(view, R.id.tv_text_vertical, "field 'tv_text_vertical'", TextView.class);
    viewTextVertical = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_text_horizontal, "field 'tv_text_horizontal' and method 'onViewClick'");
    target.tv_text_horizontal = Utils.castView(view, R.id.tv_text_horizontal, "field 'tv_text_horizontal'", TextView.class);
    viewTextHorizontal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_text_rtl, "field 'tv_text_rtl' and method 'onViewClick'");
    target.tv_text_rtl = Utils.castView(view, R.id.tv_text_rtl, "field 'tv_text_rtl'", TextView.class);
    viewTextRtl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_text_ltr, "field 'tv_text_ltr' and method 'onViewClick'");
    target.tv_text_ltr = Utils.castView(view, R.id.tv_text_ltr, "field 'tv_text_ltr'", TextView.class);
    viewTextLtr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // Line spacing and character spacing each get three clickable options, all routed to the same
    // onViewClick as the rest.
    view = Utils.findRequiredView(source, R.id.tv_text_line_spacing_small, "field 'tv_text_line_spacing_small' and method 'onViewClick'");
    target.tv_text_line_spacing_small = Utils.castView(view, R.id.tv_text_line_spacing_small, "field 'tv_text_line_spacing_small'", TextView.class);
    viewLineSpacingSmall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_text_line_spacing_normal, "field 'tv_text_line_spacing_normal' and method 'onViewClick'");
    target.tv_text_line_spacing_normal = Utils.castView(view, R.id.tv_text_line_spacing_normal, "field 'tv_text_line_spacing_normal'", TextView.class);
    viewLineSpacingNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_text_line_spacing_big, "field 'tv_text_line_spacing_big' and method 'onViewClick'");
    target.tv_text_line_spacing_big = Utils.castView(view, R.id.tv_text_line_spacing_big, "field 'tv_text_line_spacing_big'", TextView.class);
    viewLineSpacingBig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_text_char_spacing_small, "field 'tv_text_char_spacing_small' and method 'onViewClick'");
    target.tv_text_char_spacing_small = Utils.castView(view, R.id.tv_text_char_spacing_small, "field 'tv_text_char_spacing_small'", TextView.class);
    viewCharSpacingSmall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_text_char_spacing_normal, "field 'tv_text_char_spacing_normal' and method 'onViewClick'");
    target.tv_text_char_spacing_normal = Utils.castView(view, R.id.tv_text_char_spacing_normal, "field 'tv_text_char_spacing_normal'", TextView.class);
    viewCharSpacingNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_text_char_spacing_big, "field 'tv_text_char_spacing_big' and method 'onViewClick'");
    target.tv_text_char_spacing_big = Utils.castView(view, R.id.tv_text_char_spacing_big, "field 'tv_text_char_spacing_big'", TextView.class);
    viewCharSpacingBig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // Both switches are bound as fields only; this class attaches no listener to them.
    target.sc_switch_under_line = Utils.findRequiredViewAsType(source, R.id.sc_switch_under_line, "field 'sc_switch_under_line'", SwitchCompat.class);
    target.sc_switch = Utils.findRequiredViewAsType(source, R.id.sc_switch, "field 'sc_switch'", SwitchCompat.class);
    // The clear cache and declaration rows are whole RelativeLayouts, so a tap anywhere in the row
    // reaches onViewClick.
    view = Utils.findRequiredView(source, R.id.rl_clear_cache, "field 'rl_clear_cache' and method 'onViewClick'");
    target.rl_clear_cache = Utils.castView(view, R.id.rl_clear_cache, "field 'rl_clear_cache'", RelativeLayout.class);
    viewClearCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // A plain field with no listener, unlike the rl_clear_cache row around it.
    target.tv_cache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'tv_cache'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_declaration, "field 'rl_declaration' and method 'onViewClick'");
    target.rl_declaration = Utils.castView(view, R.id.rl_declaration, "field 'rl_declaration'", RelativeLayout.class);
    viewDeclaration = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the target into a local so the null check and the clearing below act on one reference.
    T target = this.target;
    // A second call finds target null and throws, so each binding may be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field leaves the activity holding no view references after unbind.
    target.toolbar = null;
    target.statusBarIv = null;
    target.tv_text_size_small = null;
    target.tv_text_size_normal = null;
    target.tv_text_size_big = null;
    target.ll_vertical_setting = null;
    target.tv_text_vertical = null;
    target.tv_text_horizontal = null;
    target.tv_text_rtl = null;
    target.tv_text_ltr = null;
    target.tv_text_line_spacing_small = null;
    target.tv_text_line_spacing_normal = null;
    target.tv_text_line_spacing_big = null;
    target.tv_text_char_spacing_small = null;
    target.tv_text_char_spacing_normal = null;
    target.tv_text_char_spacing_big = null;
    target.sc_switch_under_line = null;
    target.sc_switch = null;
    target.rl_clear_cache = null;
    target.tv_cache = null;
    target.rl_declaration = null;

    // Listeners are removed through the private copies because the activity's fields are already
    // null. Each anonymous listener captures target, so a listener left in place would keep the
    // activity reachable from its view.
    viewTextSizeSmall.setOnClickListener(null);
    viewTextSizeSmall = null;
    viewTextSizeNormal.setOnClickListener(null);
    viewTextSizeNormal = null;
    viewTextSizeBig.setOnClickListener(null);
    viewTextSizeBig = null;
    viewTextVertical.setOnClickListener(null);
    viewTextVertical = null;
    viewTextHorizontal.setOnClickListener(null);
    viewTextHorizontal = null;
    viewTextRtl.setOnClickListener(null);
    viewTextRtl = null;
    viewTextLtr.setOnClickListener(null);
    viewTextLtr = null;
    viewLineSpacingSmall.setOnClickListener(null);
    viewLineSpacingSmall = null;
    viewLineSpacingNormal.setOnClickListener(null);
    viewLineSpacingNormal = null;
    viewLineSpacingBig.setOnClickListener(null);
    viewLineSpacingBig = null;
    viewCharSpacingSmall.setOnClickListener(null);
    viewCharSpacingSmall = null;
    viewCharSpacingNormal.setOnClickListener(null);
    viewCharSpacingNormal = null;
    viewCharSpacingBig.setOnClickListener(null);
    viewCharSpacingBig = null;
    viewClearCache.setOnClickListener(null);
    viewClearCache = null;
    viewDeclaration.setOnClickListener(null);
    viewDeclaration = null;

    // Cleared last; this null is what makes a repeated unbind fail at the check above.
    this.target = null;
  }
}
