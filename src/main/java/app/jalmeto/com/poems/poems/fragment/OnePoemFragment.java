/*
 * Shows one poem in a pull-to-refresh scroll view and offers lookup and share actions on text
 * selected in it. Setup starts a refresh right away, and onRefresh posts OnePoemRefreshRunnable
 * 200 ms later. The PoemPresenter answers through the PoemView callbacks, mainly showPoem, which
 * fills the title, author and content views and ends the refresh. The title and author text set
 * there are read back by the share action, and the selectable content view routes its menu actions
 * to handleAction. EventBus subscriptions, registered in initViews and removed in onDestroyView,
 * toggle whether refresh is allowed and reapply the text size.
 */
package app.jalmeto.com.poems.poems.fragment;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.util.ShareUtils;
import app.jalmeto.com.poems.util.PoemTextUtils;
import app.jalmeto.com.poems.app.stats.Analytics;
import app.jalmeto.com.poems.main.config.AppSettings;
import app.jalmeto.com.poems.main.fragment.BaseFragment;
import app.jalmeto.com.poems.main.bus.event.SettingsChangedEvent;
import app.jalmeto.com.poems.poems.mvp.presenter.PoemPresenter;
import app.jalmeto.com.poems.poems.mvp.view.PoemView;
import app.jalmeto.com.poems.poems.model.Poem;
import app.jalmeto.com.poems.poems.model.PoemDetails;
import app.jalmeto.com.poems.poems.model.PoemFanYi;
import app.jalmeto.com.poems.poems.model.PoemShangxi;
import app.jalmeto.com.poems.poems.model.event.AppBarStatusEvent;
import app.jalmeto.com.poems.widget.RefreshAndLoadNestedScrollView;
import app.zengpu.com.utilskit.utils.StringUtils;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;
import app.zengpu.com.utilskit.widget.prompt.ToastUtils;
import app.zengpu.com.utilskit.widget.pull_to_refresh_load.core.OnRefreshListener;
import app.zengpu.com.utilskit.widget.textView.SelectableTextView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OnePoemFragment extends BaseFragment implements PoemView, OnRefreshListener {
  public static final String TAG = OnePoemFragment.class.getSimpleName();
  private TextView titleText;
  private TextView authorText;
  private SelectableTextView contentText;
  private NestedScrollView contentScroll;
  PoemPresenter presenter;
  Poem poem;
  private RefreshAndLoadNestedScrollView refreshView;

  /**
   * Writes the fragment_tag key into the caller's bundle, which then becomes this fragment's
   * arguments.
   */
  public static OnePoemFragment newInstance(Bundle bundle) {
    bundle.putString("fragment_tag", TAG);
    OnePoemFragment fragment = new OnePoemFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.frag_poems_onepoem;
  }

  /**
   * If details is null, the text is left unchanged and the refresh still completes. If the content
   * is empty, a built-in poem is shown with the action menu disabled, and the refresh completes
   * too.
   */
  @Override
  public void showPoem(Poem poem) {
    this.poem = poem;
    PoemDetails details = poem.getPoemDetails();
    if (details != null) {
      if (StringUtils.isEmpty(details.getCont())) {
        titleText.setText("黄鹤楼");
        authorText.setText("[唐代]崔颢");
        String content = "昔人已乘黄鹤去，此地空余黄鹤楼。"
                + "黄鹤一去不复返，白云千载空悠悠。"
                + "晴川历历汉阳树，芳草萋萋鹦鹉洲。"
                + "日暮乡关何处是？烟波江上使人愁。";
        contentText.setText(PoemTextUtils.formatContent(content, "诗"));
        contentText.setCustomActionMenuCallBack(null);
        refreshView.refreshComplete();
        return;
      } else {
        String title = details.getNameStr();
        String contentType = details.getType();
        titleText.setText(PoemTextUtils.formatTitle(title));
        authorText.setText("[" + details.getChaodai() + "] " + details.getAuthor());
        // A "曲" whose title contains "杂剧" or "戏文" is formatted as "文言文"; any other "曲", and every
        // other type, keeps its own type for formatContent.
        if (contentType.equals("曲") && (title.contains("杂剧") || title.contains("戏文"))) {
          contentType = "文言文";
        }
        contentText.setText(PoemTextUtils.formatContent(details.getCont(), contentType));
        // The menu callback is set again here because the built-in fallback branch above sets it
        // to null.
        contentText.setCustomActionMenuCallBack(this);
      }
    }
    refreshView.refreshComplete();
  }

  @Override
  public void showFanYi(PoemFanYi fanyi) {

  }


  @Override
  public void showShangxi(PoemShangxi shangxi) {

  }

  @Override
  public void showMessage(String message) {
    // Closes any loading dialog, then passes the received text to ShareUtils.share rather than
    // only displaying it.
    LoadingDialog.dismiss();
    ShareUtils.share(getContext(), message);
  }

  @Override
  public void handleResult(String tag, boolean back, String result) {
    // back chooses the failed state of the refresh view; otherwise only the loading dialog is
    // closed. In both cases tag, not result, is shown as the toast.
    if (back) {
      refreshView.loadFailed();
    } else {
      // stop loading dialog
      LoadingDialog.dismiss();
    }
    ToastUtils.show(getContext(), tag);
  }

  @Override
  public void onStatusChanged(boolean run, int type, String values) {

  }

  @Override
  public void onRefreshState(boolean isRefresh, boolean showRefreshAnimation) {

  }

  @Subscribe
  public void appBarStatusEvent(AppBarStatusEvent event) {
    // Refresh is allowed only when the event status is 0; while a refresh is running, the event is
    // ignored and the setting stays as it was.
    if (!refreshView.isRefreshing()) {
      refreshView.setCanRefresh(event.getStatus() == 0);
    }
  }

  @Override
  protected void initViews() {
    titleText = (TextView) getView().findViewById(R.id.tv_poem_view_title);
    authorText = (TextView) getView().findViewById(R.id.tv_poem_view_author);
    contentText = (SelectableTextView) getView().findViewById(R.id.tv_poem_view_content);
    contentText.setCustomActionMenuCallBack(this);
    // The size is a dimension resource chosen by AppSettings and applied in pixels; textSizeChange
    // repeats this step when settings change.
    contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(AppSettings.getTextSizeRes()));
    contentScroll = (NestedScrollView) getView().findViewById(R.id.nsv_poem_content);
    // With FOCUS_BEFORE_DESCENDANTS and focusable set, including in touch mode, the scroll view
    // can take focus ahead of its children.
    contentScroll.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    contentScroll.setFocusable(true);
    contentScroll.setFocusableInTouchMode(true);
    contentScroll.setOnTouchListener(new ContentTouchListener(this));
    refreshView = (RefreshAndLoadNestedScrollView) getView().findViewById(R.id.rlnsv_list);
    refreshView.setOnRefreshListener(this);
    // Only refresh is used; load-more stays off for this single-poem view.
    refreshView.setCanLoad(false);
    presenter = new PoemPresenter(this);
    refreshView.autoRefresh();
    // Guarded because EventBus throws if the same subscriber is registered twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    contentText.setOnClickListener(new ContentClickListener(this));

  }

  @Override
  public void handleAction(String action, String content) {
    // The "翻译" action removes spaces and looks up only 1 to 4 remaining characters. For example,
    // "明 月" becomes "明月" (length 2) and is looked up, while empty text, or text of five or more
    // characters, shows "没有结果" with no lookup.
    if (action.equals("翻译")) {
      String toSearchText = content.replaceAll(" ", "");
      if (StringUtils.isEmpty(toSearchText) || toSearchText.length() > 4) {
        showTip("没有结果", contentText);
      } else {
        Map<String, String> result = dictionary.lookup(toSearchText);
        String tip = "";
        if (result != null) {
          // Each entry is formatted and followed by three newlines. If the joined text holds
          // nothing but newlines, as with an empty map or all-empty entries, the no-result tip is
          // shown instead.
          for (Map.Entry<String, String> aim : result.entrySet()) {
            tip = tip + PoemTextUtils.formatEntry(aim.getKey(), aim.getValue());
            tip += "\n\n\n";
          }
          if (StringUtils.isEmpty(tip.replaceAll("\n", ""))) {
            showTip("没有结果", contentText);
          } else {
            showTip(tip, contentText);
          }

        } else {
          showTip("没有结果", contentText);
        }
      }
    }
    // Checked separately from "翻译". The share uses the title and author text currently shown; when
    // ShareUtils declines a direct share, the presenter builds an image from the title and content
    // views.
    if (action.equals("分享")) {
      if (ShareUtils.canShareDirectly(titleText.getText().toString(), authorText.getText().toString())) {
        ShareUtils.shareDirectly(getContext(), titleText.getText().toString(), authorText.getText().toString());
      } else {
        presenter.createShareImage(getActivity(), authorText.getText().toString(), "诗词", titleText, contentText);
      }
    }
  }

  @Override
  public void onRefresh() {
    // Posted on the refresh view, so the runnable runs on the UI thread 200 ms later.
    refreshView.postDelayed(new OnePoemRefreshRunnable(this), 200);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initFragment();
  }


  @Override
  public void onDestroyView() {
    // Releases the fragment before unregistering from EventBus and before the superclass tears
    // down the view.
    releaseFragment();
    EventBus.getDefault().unregister(this);
    super.onDestroyView();
  }

  @Override
  public void onPause() {
    super.onPause();
    // The same key is passed in onResume, so the start and end calls bracket the time this page is
    // resumed.
    Analytics.onPageEnd("um_040");
  }

  @Override
  public void onResume() {
    super.onResume();
    Analytics.onPageStart("um_040");
  }

  @Subscribe
  public void textSizeChange(SettingsChangedEvent event) {
    // Repeats the sizing step from initViews using the current AppSettings value.
    contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(AppSettings.getTextSizeRes()));
  }
}
