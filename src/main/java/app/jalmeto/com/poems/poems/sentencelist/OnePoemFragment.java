/*
 * Shows a single poem loaded through PoemDetailPresenter. loadData binds the views, creates the
 * presenter and starts a refresh, and onRefresh asks for the poem after a short delay. The
 * presenter answers through the PoemDetailView callbacks, mainly onPoemLoaded, which fills the
 * title, author and content and ends the refresh. The content view's custom action menu leads to
 * onActionItemClick, which either looks up a short word in the dictionary database or shares the
 * poem as an image. EventBus events switch pull-to-refresh on or off and re-apply the text size,
 * and tapping the content opens the vertical or horizontal detail activity, as ReadPrefs chooses.
 */
package app.jalmeto.com.poems.poems.sentencelist;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.app.analytics.UmengAnalytics;
import app.jalmeto.com.poems.main.adapter.CategoryPagerAdapter;
import app.jalmeto.com.poems.main.event.DataRefreshEvent;
import app.jalmeto.com.poems.main.config.ReadPrefs;
import app.jalmeto.com.poems.main.favorite.BaseFragment;
import app.jalmeto.com.poems.poems.activity.PoemDetailVerticalActivity;
import app.jalmeto.com.poems.poems.activity.PoemdetailHorienActivity;
import app.jalmeto.com.poems.poems.model.Poem;
import app.jalmeto.com.poems.poems.model.PoemDetails;
import app.jalmeto.com.poems.poems.model.PoemFanYi;
import app.jalmeto.com.poems.poems.model.PoemShangxi;
import app.jalmeto.com.poems.poems.model.item.ItemIndex;
import app.jalmeto.com.poems.poems.presenter.PoemDetailPresenter;
import app.jalmeto.com.poems.poems.view.PoemDetailView;
import app.jalmeto.com.poems.text.PoemTextUtil;
import app.jalmeto.com.poems.text.SharePicUtil;
import app.jalmeto.com.poems.widget.RefreshAndLoadNestedScrollView;
import app.zengpu.com.utilskit.utils.StringUtils;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;
import app.zengpu.com.utilskit.widget.prompt.ToastUtils;
import app.zengpu.com.utilskit.widget.pull_to_refresh_load.core.RefreshAndLoadViewBase;
import app.zengpu.com.utilskit.widget.textView.SelectableTextView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 一首古诗的详情
 */
public class OnePoemFragment extends BaseFragment implements PoemDetailView, RefreshAndLoadViewBase.OnRefreshListener {

    private TextView titleView;
    private TextView authorView;
    private SelectableTextView contentView;
    private NestedScrollView scrollView;
    private PoemDetailPresenter presenter;

    private Poem poem;

    private RefreshAndLoadNestedScrollView refreshLayout;

    /**
     * Writes "fragment_tag" into the caller's own bundle and then uses that bundle as the
     * fragment's arguments, so the caller sees the added key.
     */
    public static OnePoemFragment newInstance(Bundle bundle){
        bundle.putString("fragment_tag", "OnePoemFragment");
        OnePoemFragment f = new OnePoemFragment();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Ends the "um_040" page span that onResume() starts.
     */
    @Override
    public void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd("um_040");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_poems_onepoem;
    }

    @Override
    public void onPoemLoaded(Poem poem) {
        // The content click listener passes this poem to the detail activity; until the first load
        // it is null, so earlier taps do nothing.
        this.poem = poem;
        PoemDetails details = poem.getPoemDetails();

        // With null details the views keep their previous text and only the refresh below is
        // ended.
        if (details != null) {
            // Empty content shows the fixed fallback poem instead, ends the refresh and returns.
            if (StringUtils.isEmpty(details.getCont())){
                titleView.setText("黄鹤楼");
                authorView.setText("[唐代]崔颢");
                contentView.setText(PoemTextUtil.formatPoemText("昔人已乘黄鹤去，此地空余黄鹤楼。" +
                        "黄鹤一去不复返，白云千载空悠悠。" +
                        "晴川历历汉阳树，芳草萋萋鹦鹉洲。" +
                        "日暮乡关何处是？烟波江上使人愁。", "诗"));
                // Removing the callback turns off selection actions for the fallback text; the
                // normal branch sets this fragment as the callback again.
                contentView.setCustomActionMenuCallBack(null);
                refreshLayout.refreshComplete();
                return;
            } else {
                /**
                 * 设置标题
                 */
                String m = details.getNameStr();
                String type = details.getType();
                // m is read once more below, for the play check, so it is kept raw rather than
                // cleaned.
                titleView.setText(PoemTextUtil.cleanTitle(m));

                /**
                 * 设置作者
                 */
                authorView.setText("[" + details.getChaodai() + "] " + details.getAuthor());

                /**
                 * 设置内容
                 */
                if (type.equals("曲") && (m.contains("杂剧") || m.contains("戏文"))) {
                    type = "文言文";
                }
                contentView.setText(PoemTextUtil.formatPoemText(details.getCont(), type));

                contentView.setCustomActionMenuCallBack(this);
            }// end if.
        }// end if.

        // 结束刷新
        refreshLayout.refreshComplete();
    }

    @Override
    public void onFanYiLoaded(PoemFanYi fanYi) {

    }

    @Override
    public void onShangxiLoaded(PoemShangxi shangxi) {

    }

    @Override
    public void onTextLoaded(String msg, boolean isRefresh, String url) {
        // isRefresh chooses which indicator to stop: the refresh layout reports failure, otherwise
        // the loading dialog is dismissed; the message is shown as a toast in both cases.
        if (isRefresh) {
            refreshLayout.loadFailed();
        } else {
            LoadingDialog.dismiss();
        }
        ToastUtils.show(getContext(), msg);
    }

    @Override
    public void onStatusLoaded(boolean isLoading, int num, String content) {

    }

    @Override
    public void onToggled(boolean isSet, boolean isCollectType) {

    }

    @Subscribe
    public void appBarStatusEvent(ItemIndex index) {
        // 如果现在正在刷新, 就不要去干扰判断了..
        if (refreshLayout.isRefreshing()) {
            return;
        }

        // Pull-to-refresh is allowed only while the event's index is 0; every other index disables
        // it.
        refreshLayout.setCanRefresh(index.getIndex() == 0);
    }

    @Override
    protected void loadData() {
        // The views must be bound before the refresh starts, because the load ends in
        // onPoemLoaded, which writes to them.
        titleView = (TextView) getView().findViewById(R.id.tv_poem_view_title);
        authorView = (TextView) getView().findViewById(R.id.tv_poem_view_author);
        contentView = (SelectableTextView) getView().findViewById(R.id.tv_poem_view_content);
        contentView.setCustomActionMenuCallBack(this);
        // Size is applied in dip from ReadPrefs; textSizeChange re-applies it the same way.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ReadPrefs.getTextSize());

        scrollView = (NestedScrollView) getView().findViewById(R.id.nsv_poem_content);
        // The scroll view takes focus before its children, and each touch requests focus for it.
        // Returning false leaves the touch to normal scrolling and child handling.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });

        refreshLayout = (RefreshAndLoadNestedScrollView) getView().findViewById(R.id.rlnsv_list);
        refreshLayout.setOnRefreshListener(this);
        // Only refresh is used here; there is no further page to load for one poem.
        refreshLayout.setCanLoad(false);

        presenter = new PoemDetailPresenter(this);

        refreshLayout.startRefresh();

        // EventBus throws if the same subscriber registers twice. onDestroyView() unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registering after the views and presenter exist means events never reach a fragment
            // whose fields are still null.
            EventBus.getDefault().register(this);
        }

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (poem != null) {

                    UmengAnalytics.onEvent(getContext(), "um_006");
                    // Each pair links a view to its shared-element transition name in the detail
                    // activity. The cast of getContext() requires the host to be an
                    // AppCompatActivity.
                    Pair[] pairs = {
                            Pair.create(getView().findViewById(R.id.tv_poem_view_author), getContext().getString(R.string.transition_string_author_name)),
                            Pair.create(getView().findViewById(R.id.tv_poem_view_title), getContext().getString(R.string.transition_string_poem_name))
                    };
                    if (ReadPrefs.isVertical()) {
                        PoemDetailVerticalActivity.launch((AppCompatActivity) getContext(), poem, pairs);
                    } else {
                        PoemdetailHorienActivity.launch((AppCompatActivity) getContext(), poem, pairs);
                    }
                }
            }
        });

    }

    @Override
    public void onError(String path) {
        // Dismisses the loading dialog and shares the image file found at the given path.
        LoadingDialog.dismiss();
        SharePicUtil.shareImage(getContext(), path);
    }

    @Override
    public void onActionItemClick(String actionTitle, String actionStr) {
        // The two action titles are checked one after the other; any other title does nothing.
        if (actionTitle.equals("翻译")) {

            // Spaces are removed before the length check, so a two-character selection with a
            // space between becomes two characters and is looked up; anything empty or longer than
            // four characters gets the no-result text without a query.
            String word = actionStr.replaceAll(" ", "");

            if (StringUtils.isEmpty(word) || word.length() > 4) {
                showTranslation("没有结果", contentView);
                return;
            }

            Map<String, String> result = dbHelper.lookup(word);

            if (result != null) {
                String wordsMsg = "";
                // Each entry is formatted with appendCircledBreaks and followed by three newlines.
                // If nothing remains once the newlines are removed, for example with an empty map,
                // the no-result text is shown.
                for (Map.Entry<String, String> entry : result.entrySet()) {
                    wordsMsg += (PoemTextUtil.appendCircledBreaks(entry.getKey(), entry.getValue()));
                    wordsMsg += "\n\n\n";
                }

                if (!StringUtils.isEmpty(wordsMsg.replaceAll("\n",""))) {
                    showTranslation(wordsMsg, contentView);
                } else {
                    showTranslation("没有结果" , contentView);
                }
            } else {
                showTranslation("没有结果" , contentView);
            }
        }

        if (actionTitle.equals("分享")) {
            // The cached image is keyed by the title and author text now shown; only when none
            // exists does the presenter build a new one from the views.
            if (SharePicUtil.cachedImageExists(titleView.getText().toString(), authorView.getText().toString())) {
                SharePicUtil.shareCachedImage(getContext(), titleView.getText().toString(), authorView.getText().toString());
            } else {
                presenter.share(  getActivity(), authorView.getText().toString(), "诗词", titleView, contentView);
            }
        }
    }

    @Override
    public void onRefresh() {
        // After a 200 ms delay the presenter is asked for the poem with arguments 0 and
        // TYPE_POEMS; its answer comes back through onPoemLoaded or onTextLoaded.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadPoem(0, CategoryPagerAdapter.TYPE_POEMS);
            }
        }, 200);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Opens the dictionary that the 翻译 action queries. onDestroyView() closes it.
        openDictionaryDatabase();
    }

    @Override
    public void onDestroyView() {
        // 关闭数据库查询
        closeDatabase();

        // 解除订阅
        EventBus.getDefault().unregister(this);
        // The database is closed and the subscription is removed before super, while the
        // fragment's view is still present.
        super.onDestroyView();
    }

    @Subscribe
    public void textSizeChange(DataRefreshEvent event) {
        // The event's contents are ignored: any DataRefreshEvent re-applies the stored text size.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ReadPrefs.getTextSize());
    }

    /**
     * Starts the "um_040" page span that onPause() ends.
     */
    @Override
    public void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart("um_040");
    }
}
