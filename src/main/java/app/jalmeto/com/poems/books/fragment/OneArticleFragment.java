/*
 * Displays one poem from PoemDetailPresenter inside a pull-to-refresh scroll view, with load-more
 * switched off. loadData binds the views, wires the listeners and starts a refresh. onRefresh asks
 * the presenter for the poem after a short delay, and onPoemLoaded fills the title, author and
 * body and ends the refresh. The loaded Poem is kept so that a tap on the body can open the detail
 * screen with shared-element transitions. Event bus subscriptions switch refresh on or off and
 * reapply the text size, and the dictionary database opened in onCreate backs lookups from the
 * selection menu.
 */
package app.jalmeto.com.poems.books.fragment;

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
import app.jalmeto.com.poems.main.adapter.CategoryPagerAdapter;
import app.jalmeto.com.poems.main.config.ReadPrefs;
import app.jalmeto.com.poems.main.event.DataRefreshEvent;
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
import app.jalmeto.com.poems.app.analytics.UmengAnalytics;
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
 * Shows one poem from the books category with pull-to-refresh. Text-selection menu actions arrive
 * in onActionItemClick, and a tap on the text opens the full poem screen.
 */
public class OneArticleFragment extends BaseFragment implements PoemDetailView,RefreshAndLoadViewBase.OnRefreshListener{
    private TextView titleView;
    private TextView authorView;
    private SelectableTextView contentView;
    private NestedScrollView scrollView;
    private PoemDetailPresenter presenter;
    /**
     * Null until the first onPoemLoaded; the body's click handler does nothing while it is null.
     */
    private Poem poem;
    private RefreshAndLoadNestedScrollView refreshScrollView;

    /**
     * The fragment tag is written into the caller's own Bundle before it is attached, so the
     * passed Bundle is changed and must not be null.
     */
    public static OneArticleFragment newInstance(Bundle args){
        args.putString("fragment_tag", "OneArticleFragment");
        OneArticleFragment fragment = new OneArticleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Ends the analytics page span that onResume starts under the same page key.
     */
    @Override
    public void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd("um_043");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_books_onearticle;
    }

    @Override
    public void onPoemLoaded(Poem poem) {
        this.poem=poem;
        // A poem without details gets the fallback body text and keeps whatever title and author
        // were shown before, but the refresh is still ended below.
        PoemDetails detail = poem.getPoemDetails();
        if (detail != null) {
            titleView.setText(detail.getNameStr());
            authorView.setText("[" + detail.getChaodai() + "] " + detail.getAuthor());
            contentView.setText(PoemTextUtil.formatPoemText(detail.getCont(), detail.getType()));
            viewMode = contentView.getLineCount();
        } else {
            contentView.setText("好像出问题了哦");
        }
        refreshScrollView.finishRefresh();
    }

    @Override
    public void onFanYiLoaded(PoemFanYi fanYi) {

    }

    @Override
    public void onShangxiLoaded(PoemShangxi shangxi) {

    }

    @Override
    public void onTextLoaded(String message, boolean loadMore, String type) {
        // A load-more reply closes the footer and any other reply closes the loading dialog; the
        // message is toasted in both cases.
        if (loadMore) {
            refreshScrollView.finishLoad();
        } else {
            LoadingDialog.dismiss();
        }
        ToastUtils.show(getContext(), message);
    }

    @Override
    public void onStatusLoaded(boolean favorite, int load, String message) {

    }

    @Override
    public void onToggled(boolean collapsed, boolean statusBarChange) {

    }
    @Subscribe
    public void appBarStatusEvent(ItemIndex event) {
        // Pull-to-refresh is enabled only for index 0, so an index of 2 turns it off. Events that
        // arrive while a refresh is running leave the setting as it was.
        if (refreshScrollView.isRefreshing()) {
            return;
        }
        refreshScrollView.setCanRefresh(event.getIndex() == 0);
    }

    @Override
    protected void loadData() {
        titleView = (TextView) getView().findViewById(R.id.tv_book_view_title);
        authorView = (TextView) getView().findViewById(R.id.tv_book_view_author);
        contentView = (SelectableTextView) getView().findViewById(R.id.tv_book_view_content);
        // Selection menu callbacks come back to onActionItemClick.
        contentView.setCustomActionMenuCallBack(this);
        // The size is in dip and comes from ReadPrefs; textSizeChange reapplies it when a
        // DataRefreshEvent arrives.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ReadPrefs.getTextSize());
        scrollView = (NestedScrollView) getView().findViewById(R.id.nsv_book_content);
        // the scroll view takes focus before its children
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        // Focus is requested on every touch, and returning false leaves the event unconsumed, so
        // scrolling and the children's own touch handling still run.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.requestFocusFromTouch();
                return false;
            }
        });
        refreshScrollView = (RefreshAndLoadNestedScrollView) getView().findViewById(R.id.rlnsv_list);
        refreshScrollView.setOnRefreshListener(this);
        // Only pull-to-refresh is used on this screen; loading further pages is switched off.
        refreshScrollView.setCanLoad(false);

        // The presenter must exist before the refresh starts, because onRefresh calls it.
        presenter = new PoemDetailPresenter(this);
        refreshScrollView.startRefresh();
        // The check avoids a second registration if loadData runs again, which EventBus rejects
        // with an exception; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a poem has loaded. The two pairs link the author and
                // title views with their transition name strings, and both casts require the host
                // to be an AppCompatActivity.
                if (poem != null) {
                    UmengAnalytics.onEvent(getContext(), "um_009");
                    Pair<View, String>[] pairs = new Pair[2];
                    pairs[0] = Pair.create(getView().findViewById(R.id.tv_book_view_author), getContext().getString(R.string.transition_string_author_name));
                    pairs[1] = Pair.create(getView().findViewById(R.id.tv_book_view_title), getContext().getString(R.string.transition_string_poem_name));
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
    public void onError(String message) {
        LoadingDialog.dismiss();
        SharePicUtil.shareImage(getContext(), message);
    }

    @Override
    public void onActionItemClick(String title, String text) {
        // For this menu title, spaces are stripped and only selections of 1 to 4 characters are
        // looked up in the dictionary database. For example, "A B C" becomes the 3-character key
        // "ABC", while a 5-character selection shows the no-result text straight away.
        if(title.equals("翻译")){
            String trimmedText=text.replaceAll(" ","");
            if(!StringUtils.isEmpty(trimmedText)&&trimmedText.length()<=4){
                Map<String,String> map=dbHelper.lookup(trimmedText);
                if(map!=null){
                    String result="";
                    // Each entry is formatted by appendCircledBreaks and followed by three
                    // newlines. If the joined text contains nothing but newlines, the no-result
                    // text is shown instead.
                    for(Map.Entry<String,String> entry:map.entrySet()){
                        result+=PoemTextUtil.appendCircledBreaks(entry.getKey(),entry.getValue());
                        result+="\n\n\n";
                    }
                    if(!StringUtils.isEmpty(result.replaceAll("\n",""))){
                        showTranslation(result,contentView);
                    }else{
                        showTranslation("没有结果",contentView);
                    }
                }else{
                    showTranslation("没有结果",contentView);
                }
            }else{
                showTranslation("没有结果",contentView);
            }
        }
        // An image already cached for this title and author is shared directly. Otherwise the
        // author text and the title and content views are handed to presenter.share.
        if(title.equals("分享")){
            if(SharePicUtil.cachedImageExists(this.titleView.getText().toString(),this.authorView.getText().toString())){
                SharePicUtil.shareCachedImage(getContext(),this.titleView.getText().toString(),this.authorView.getText().toString());
            }else{
                presenter.share(getActivity(),authorView.getText().toString(),"诗词",this.titleView,this.contentView);
            }

        }

    }

    @Override
    public void onRefresh() {
        // The poem request is posted to run 200 ms later on the refresh view, not inside the
        // refresh callback itself.
        refreshScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadPoem(0, CategoryPagerAdapter.TYPE_BOOKS);
            }
        }, 200L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dictionary database is opened here, before any view exists, so onActionItemClick can
        // use dbHelper; onDestroy closes it.
        openDictionaryDatabase();
    }

    @Override
    public void onDestroy() {
        // Closes the database and leaves the event bus before super.onDestroy, so neither
        // subscriber method receives events after destruction.
        closeDatabase();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void textSizeChange(DataRefreshEvent event) {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ReadPrefs.getTextSize());
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart("um_043");
    }
}
