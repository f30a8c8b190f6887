/*
 * Shows a paged list of sentences with pull-to-refresh and load-more, and opens a poem when a row
 * is tapped. Refresh and load-more write the page into the shared queryParams map, next to the c
 * and t filters from FilterPrefs, and pass it to PoemPresenter; results return through the
 * SentenceListView callbacks, which rebuild the adapter for page 1 or append otherwise. A tap
 * loads the poem by the row's ShiID and remembers the row so its author and title views can be
 * shared elements when the detail activity starts. Through EventBus it reacts to filter changes
 * and app bar position, and posts a ScrollEvent with each swipe's distance and speed.
 */
package app.jalmeto.com.poems.poems.sentencelist;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.app.adapter.BaseRecyclerAdapter;
import app.jalmeto.com.poems.app.analytics.UmengAnalytics;
import app.jalmeto.com.poems.main.event.MessageEvent;
import app.jalmeto.com.poems.main.event.ScrollEvent;
import app.jalmeto.com.poems.main.config.FilterPrefs;
import app.jalmeto.com.poems.main.config.ReadPrefs;
import app.jalmeto.com.poems.main.favorite.BaseFragment;
import app.jalmeto.com.poems.poems.activity.PoemDetailVerticalActivity;
import app.jalmeto.com.poems.poems.activity.PoemdetailHorienActivity;
import app.jalmeto.com.poems.poems.adapter.SentenceAdapter;
import app.jalmeto.com.poems.poems.model.Poem;
import app.jalmeto.com.poems.poems.model.Sentence;
import app.jalmeto.com.poems.poems.model.item.ItemIndex;
import app.jalmeto.com.poems.poems.presenter.PoemPresenter;
import app.jalmeto.com.poems.poems.view.SentenceListView;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;
import app.zengpu.com.utilskit.widget.prompt.ToastUtils;
import app.zengpu.com.utilskit.widget.pull_to_refresh_load.RefreshAndLoadRecyclerView;
import app.zengpu.com.utilskit.widget.pull_to_refresh_load.core.RefreshAndLoadViewBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 名句列表
 */
public class SentenceListFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener, SentenceListView, RefreshAndLoadViewBase.OnRefreshListener, RefreshAndLoadViewBase.OnLoadListener {

    /**
     * Set in loadData together with the views below; every handler that uses them assumes loadData
     * has run.
     */
    private PoemPresenter mSentencePresenter;
    private RefreshAndLoadRecyclerView refreshLayout;
    private RecyclerView mRecyclerView;
    private TextView emptyView;

    private SentenceAdapter mSentenceAdapter;

    /**
     * Rows shown; replaced by the first-page list on refresh and appended to on load-more.
     */
    private List<Sentence> sentences;
    /**
     * Next page for load-more: 2 after a refresh, then one more after each non-empty appended
     * page.
     */
    private int page = 1;
    /**
     * Row tapped last; onPoemLoaded reads it to find the shared-element views, so a result is
     * matched to the most recent tap.
     */
    private ViewGroup clickedView;
    /**
     * Built in loadData with c and t; p is written before each request and filterEvent rewrites c
     * and t.
     */
    private Map<String, Object> queryParams;

    /**
     * Adds a fragment_tag entry to the caller's bundle, which must not be null, and attaches that
     * bundle as the arguments.
     */
    public static SentenceListFragment newInstance(Bundle bundle) {
        bundle.putString("fragment_tag", "SentenceListFragment");
        SentenceListFragment fragment = new SentenceListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_poems_sentencelist;
    }


    /**
     * Logs an analytics event, keeps the tapped row, whose root must be a ViewGroup for the cast,
     * and asks the presenter for that row's poem.
     */
    @Override
    public void onItemClick(BaseRecyclerAdapter parent, final View view, int position) {
        UmengAnalytics.onEvent(getContext(), "um_008");
        clickedView = (ViewGroup) view;
        mSentencePresenter.loadPoem(getContext(), mSentenceAdapter.getItem(position).getShiID());
    }

    @Override
    public void onPoemLoaded(Poem poem) {
        LoadingDialog.dismiss();
        // Pairs the tapped row's author and title views with transition names from resources; the
        // host must be an AppCompatActivity for the casts below.
        Pair<View, String>[] pairs = new Pair[2];
        pairs[0] = Pair.create(clickedView.findViewById(R.id.tv_sentence_author), getContext().getString(R.string.transition_string_author_name));
        pairs[1] = Pair.create(clickedView.findViewById(R.id.tv_sentence_title), getContext().getString(R.string.transition_string_poem_name));

        // ReadPrefs.isVertical picks between the vertical and horizontal detail activities.
        if (ReadPrefs.isVertical()) {
            PoemDetailVerticalActivity.launch((AppCompatActivity) getContext(), poem, pairs);
        } else {
            PoemdetailHorienActivity.launch((AppCompatActivity) getContext(), poem, pairs);
        }
    }

    @Override
    public void onSentencesLoaded(List<Sentence> list, int pageNum) {
        if (list.size() == 0) {// 已经拿到所有的数据，或者没有结果
            // An empty first page means no results and shows the empty view; an empty later page
            // ends load-more.
            if (pageNum == 1) {
                refreshLayout.refreshComplete();
                emptyView.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.loadMoreEnd();
                emptyView.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            // 下拉刷新
            if (pageNum == 1) {
                // A refresh replaces the list, builds a new adapter over it and sets the next
                // load-more to page 2.
                sentences = list;
                mSentenceAdapter = new SentenceAdapter(getContext(), R.layout.item_frag_sentencelist, this.sentences);
                mRecyclerView.setAdapter(mSentenceAdapter);
                mSentenceAdapter.setOnItemClickListener(this);
                refreshLayout.refreshComplete();
                page = 2;
            } else {// 加载更多
                this.sentences.addAll(list);
                // Rows are reported by position: with 20 rows shown and 10 appended, size is 30
                // after addAll, so the insert starts at 30 - 10 = 20 with a count of 10.
                mSentenceAdapter.notifyItemRangeInserted(this.sentences.size() - list.size(), list.size());
                refreshLayout.loadMoreComplete();
                page = page + 1;
            }
        }
    }

    @Override
    public void onSentencesFailed(String msg) {
        // Only marks the load as failed; page is unchanged, so the next load-more asks for the
        // same page.
        refreshLayout.loadFailed();
    }

    @Subscribe
    public void appBarStatusEvent(ItemIndex event) {
        // While a refresh runs the event is dropped and the pull setting stays as it was.
        if (refreshLayout.isRefreshing()) {
            return;
        }
        // Pull-to-refresh is allowed only when the reported index is 0.
        refreshLayout.setCanRefresh(event.getIndex() == 0);
    }

    @Override
    protected void loadData() {
        // State is reset and queryParams filled before autoRefresh, because the refresh path reads
        // the map.
        sentences = new ArrayList<>();
        queryParams = new HashMap<>();
        queryParams.put("c", FilterPrefs.getSentenceCategory());
        queryParams.put("t", FilterPrefs.getSentenceType());
        emptyView = getView().findViewById(R.id.tv_empty);
        refreshLayout = getView().findViewById(R.id.rlrv_list);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        mRecyclerView = getView().findViewById(R.id.rv_list);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        mRecyclerView.setLayoutManager(manager);
        mSentencePresenter = new PoemPresenter(this);

        refreshLayout.autoRefresh();
        // loadData runs again for a new view; the isRegistered check avoids the EventBus error on
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // Watches touches without taking them, to report each swipe's vertical distance and speed.
        mRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            /**
             * 用来为 mVelocityTracker 控件添加速度监测。
             * 惯性移动的核心就是监测用户手指离开屏幕瞬时的速度。Android给我们提供了一个 VelocityTracker 类用来处理这件事。
             */
            private VelocityTracker mVelocityTracker = null;
            float downY = 0;
            int velocity = 0;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView v, MotionEvent event) {
                //跟踪页面上的滑动快慢
                int yVelocity;
                if (null == mVelocityTracker) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                // Every event is fed to the tracker, so the velocity computed at ACTION_UP
                // reflects the whole gesture.
                mVelocityTracker.addMovement(event);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //获取手指滑动位置
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        //计算初始速度
                        if (mVelocityTracker != null) {
                            // computeCurrentVelocity(1000) gives pixels per second; only the
                            // magnitude is kept, since the distance carries the direction.
                            mVelocityTracker.computeCurrentVelocity(1000);
                            yVelocity = (int) mVelocityTracker.getYVelocity();
                            velocity = Math.abs(yVelocity);
                        }
                        // Distance is up minus down in raw screen pixels, so a swipe from 800 to
                        // 500 sends -300.
                        EventBus.getDefault().post(new ScrollEvent("SentenceListFragment", (int) (event.getRawY() - downY), velocity));
                        break;
                    default:
                        break;
                }
                // Returning false leaves every event to RecyclerView, so scrolling and item clicks
                // work as usual.
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page-end analytics, paired with the onPageStart call in onResume.
        UmengAnalytics.onPageEnd("um_042");
    }

    @Override
    public void onError(String message) {
        LoadingDialog.dismiss();
        ToastUtils.show(getContext(), message);
    }

    @Override
    public void onRefresh() {
        // The request runs 200 ms after the pull, through the view's message queue, and always
        // asks for page 1.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryParams.put("p", 1);
                mSentencePresenter.loadSentences(queryParams);
            }
        }, 200);
    }

    @Override
    public void onLoadMore() {
        // 加载更多
        queryParams.put("p", page);
        // page is advanced only when results arrive in onSentencesLoaded.
        mSentencePresenter.loadSentences(queryParams);
    }

    @Subscribe
    public void filterEvent(MessageEvent event) {
        // Only events carrying this fragment's tag apply; the filters are re-read and the list
        // reloads from the top.
        if (event.getMessage().equals("SentenceListFragment")){
            queryParams.put("c", FilterPrefs.getSentenceCategory());
            queryParams.put("t", FilterPrefs.getSentenceType());
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart("um_042");
    }

    /**
     * Pairs with the registration in loadData, which runs again when the view is created again.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

}
