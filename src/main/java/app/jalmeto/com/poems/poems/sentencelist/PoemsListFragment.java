/*
 * Shows a paged poem list filtered by FilterPrefs. loadData fills queryParams with the "c", "t"
 * and "x" filters, binds the views, creates PoemListPresenter and starts a refresh. onRefresh
 * requests page 1 after a short delay and onLoadMore requests pageIndex; the results come back
 * through onPoemsLoaded, which either replaces or extends the list and moves pageIndex on.
 * Clicking a row asks the presenter for that poem's details, and onPoemLoaded then opens the
 * detail activity with shared-element transitions from that row. Over EventBus, filter messages
 * trigger a refresh, app bar events switch pull-to-refresh on or off, and the list posts a
 * ScrollEvent whenever a finger lifts.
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
import app.jalmeto.com.poems.poems.adapter.PoemAdapter;
import app.jalmeto.com.poems.poems.model.Poem;
import app.jalmeto.com.poems.poems.model.item.ItemIndex;
import app.jalmeto.com.poems.poems.presenter.PoemListPresenter;
import app.jalmeto.com.poems.poems.view.PoemLoadListener;
import app.zengpu.com.utilskit.utils.LogUtils;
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

public class PoemsListFragment extends BaseFragment implements
        BaseRecyclerAdapter.OnItemClickListener, PoemLoadListener,
        RefreshAndLoadViewBase.OnLoadListener,
        RefreshAndLoadViewBase.OnRefreshListener {
    /**
     * Parent of the last clicked row, saved so that onPoemLoaded can find the transition views
     * once the detail load returns; onPoemLoaded relies on a click having set it first.
     */
    private ViewGroup itemParent;

    private RefreshAndLoadRecyclerView refreshLayout;
    private RecyclerView recyclerView;
    private PoemAdapter adapter;

    private PoemListPresenter presenter;

    private List<Poem> poems;
    /**
     * Next page for load-more: set to 2 when page 1 arrives and raised by one after each appended
     * page.
     */
    private int pageIndex = 1;
    /**
     * The filters stay in the map between requests; the "p" page entry is rewritten before each
     * request.
     */
    private Map<String, Object> queryParams;
    private TextView emptyView;


    public static PoemsListFragment newInstance(Bundle bundle){
        bundle.putString("fragment_tag", "PoemsListFragment");
        PoemsListFragment f = new PoemsListFragment();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Ends the "um_041" page span that onResume() starts.
     */
    @Override
    public void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd("um_041");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_poems_poemslist;
    }

    @Override
    public void onItemClick(BaseRecyclerAdapter recyclerAdapter, View view, int pos) {
        switch (view.getId()) {
            case R.id.iv_poem_author_header:

                break;
            case R.id.rl_poem:
                UmengAnalytics.onEvent(getContext(), "um_007");
                // The detail load finishes asynchronously, so this row is saved for onPoemLoaded.
                itemParent = (ViewGroup) view.getParent();
                // 根据pos读取Poem, 进而跳转过去.
                presenter.loadPoemDetail(getContext() ,((Poem) adapter.getItem(pos)).getId());
                break;
        }
    }

    @Override
    public void onError(String msg) {

        // Every error is reported only by marking the load as failed on the refresh layout.
        refreshLayout.loadFailed();
    }

    @Override
    public void onPoemLoaded(Poem poem) {

        LoadingDialog.dismiss();

        Pair[] pairs = {
                Pair.create(itemParent.findViewById(R.id.iv_poem_author_header), getContext().getString(R.string.transition_string_author_header)),
                Pair.create(itemParent.findViewById(R.id.tv_poem_author), getContext().getString(R.string.transition_string_author_name)),
                Pair.create(itemParent.findViewById(R.id.tv_poem_title), getContext().getString(R.string.transition_string_poem_name))
        };
        if (ReadPrefs.isVertical()) {
            PoemDetailVerticalActivity.launch((AppCompatActivity) getContext(), poem, pairs);
        }else {
            PoemdetailHorienActivity.launch((AppCompatActivity) getContext(), poem, pairs);
        }
    }

    @Override
    public void onPoemsLoaded(List<Poem> poems, int which) {
        // which == 1 marks a page-1 result from a refresh. An empty page 1 shows the empty view,
        // and an empty later page ends load-more and hides it.
        if (poems.size() == 0) {
            // 数据已经加载完毕
            if (which == 1) {
                refreshLayout.refreshComplete();
                emptyView.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.loadMoreEnd();
                emptyView.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.GONE);

            // Page 1 gets a new adapter over the returned list, which becomes this.poems, so later
            // pages append to that list. Example: 20 poems on page 1 set pageIndex to 2; 20 more
            // insert at position 20 with a count of 20 and set pageIndex to 3.
            if (which == 1){
                int start;
                this.poems = poems;
                adapter = new PoemAdapter(getContext(), R.layout.item_frag_poemslist, this.poems);
                adapter.setOnItemClickListener(this);
                recyclerView.setAdapter(adapter);
                refreshLayout.refreshComplete();
                start = 2;
                pageIndex = start;
            } else {
                this.poems.addAll(poems);
                adapter.notifyItemRangeInserted(this.poems.size() - poems.size(), poems.size());
                refreshLayout.loadMoreComplete();
                pageIndex ++;
            }
        }
    }

    @Subscribe
    public void appBarStatusEvent(ItemIndex index) {
        // 如果现在正在刷新, 就不要去干扰判断了..
        if (refreshLayout.isRefreshing()) {
            return;
        }

        refreshLayout.setCanRefresh(index.getIndex() == 0);
    }

    @Override
    protected void loadData() {
        poems = new ArrayList<>();
        queryParams = new HashMap<>();
        queryParams.put("c", FilterPrefs.getPoemCategory());
        queryParams.put("t", FilterPrefs.getPoemType());
        queryParams.put("x", FilterPrefs.getPoemAuthor());

        emptyView = (TextView) getView().findViewById(R.id.tv_empty);

        refreshLayout = (RefreshAndLoadRecyclerView) getView().findViewById(R.id.rlrv_list);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        recyclerView = (RecyclerView) getView().findViewById(R.id.rv_list);
        // A grid with a span of 1 lays the items out in a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        presenter = new PoemListPresenter(this);

        refreshLayout.startRefresh();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 添加触摸事件, 抬起时发送滑动距离与速度.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            // These fields live as long as the listener, so one VelocityTracker is obtained once
            // and then reused across gestures; downY holds the raw screen Y of the last
            // ACTION_DOWN.
            float downY = 0;
            private VelocityTracker velocityTracker = null;
            int yVelocity = 0;
            @Override
            public boolean onInterceptTouchEvent(RecyclerView v, MotionEvent event) {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }

                velocityTracker.addMovement(event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getRawY();

                        break;
                    case MotionEvent.ACTION_UP:
                        if (velocityTracker != null) {
                            // A unit of 1000 gives pixels per second, and only its absolute value
                            // is sent.
                            velocityTracker.computeCurrentVelocity(1000);
                            yVelocity = Math.abs((int) velocityTracker.getYVelocity());
                        }

                        LogUtils.debug("MainActivity", "y_down is : " + downY);

                        // 松开的时候, 发送滑动事件.
                        EventBus.getDefault().post(new ScrollEvent("PoemsListFragment", (int) (event.getRawY() - downY), yVelocity));

                        break;
                }

                // Returning false never intercepts, so the listener only observes and scrolling
                // and clicks go on as usual.
                return false;
            }
        });
    }

    @Override
    public void onWarning(String msg) {
        LoadingDialog.dismiss();
        ToastUtils.show(getContext(),  msg);
    }

    @Override
    public void onRefresh() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A refresh always asks for page 1; pageIndex is reset only when that page arrives
                // in onPoemsLoaded.
                queryParams.put("p", 1);
                presenter.loadPoemList(queryParams);
            }
        }, 200);
    }

    @Override
    public void onLoadMore() {
        // pageIndex is advanced in onPoemsLoaded, not here, so a failed load repeats the same
        // page.
        queryParams.put("p", pageIndex);
        presenter.loadPoemList(queryParams);
    }

    @Subscribe
    public void filterEvent(MessageEvent event) {
        // Only a message equal to "PoemsListFragment" reloads the filters; the refresh then starts
        // again from page 1 with them.
        if (event.getMessage().equals("PoemsListFragment")) {
            queryParams.put("c", FilterPrefs.getPoemCategory());
            queryParams.put("t", FilterPrefs.getPoemType());
            queryParams.put("x", FilterPrefs.getPoemAuthor());

            refreshLayout.startRefresh();
        }
    }

    /**
     * Starts the "um_041" page span that onPause() ends.
     */
    @Override
    public void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart("um_041");
    }

    /**
     * Pairs with the registration in loadData, which runs again when the view is created again.
     */
    @Override
    public void onDestroyView() {
        // Unregisters before super, which balances the registration that loadData makes each time
        // the view is created.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
