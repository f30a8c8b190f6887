/*
 * Shows a paged list of sentences in a pull-to-refresh recycler view and opens a poem detail
 * screen when a row is tapped. initViews builds the query map from the filter settings, wires the
 * refresh layout, creates the presenter and starts an automatic refresh. onLoadMore sends the
 * current page number to the presenter, and showSentences either replaces the list for page 1 or
 * appends to it. Filter and app bar events arrive over EventBus, registered in initViews and
 * unregistered in onDestroyView. A tap stores the clicked row so that openPoemDetail can take its
 * author and title views for the shared-element transition.
 */
package app.jalmeto.com.poems.poems.fragment;

import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.app.analytics.Analytics;
import app.jalmeto.com.poems.main.message.event.FilterEvent;
import app.jalmeto.com.poems.main.config.AppSettings;
import app.jalmeto.com.poems.main.config.FilterSettings;
import app.jalmeto.com.poems.main.fragment.BaseFragment;
import app.jalmeto.com.poems.poems.adapter.SentenceAdapter;
import app.jalmeto.com.poems.poems.activity.PoemDetailVerticalActivity;
import app.jalmeto.com.poems.poems.activity.PoemdetailHorienActivity;
import app.jalmeto.com.poems.poems.mvp.presenter.SentenceListPresenter;
import app.jalmeto.com.poems.poems.mvp.view.SentenceListView;
import app.jalmeto.com.poems.poems.model.Poem;
import app.jalmeto.com.poems.poems.model.Sentence;
import app.jalmeto.com.poems.poems.model.event.AppBarStatusEvent;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;
import app.zengpu.com.utilskit.widget.prompt.ToastUtils;
import app.zengpu.com.utilskit.widget.pull_to_refresh_load.RefreshAndLoadRecyclerView;
import app.zengpu.com.utilskit.widget.pull_to_refresh_load.core.OnLoadListener;
import app.zengpu.com.utilskit.widget.pull_to_refresh_load.core.OnRefreshListener;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SentenceListFragment extends BaseFragment implements SentenceListView, OnLoadListener, OnRefreshListener, BaseQuickAdapter.OnItemClickListener {
    public static final String TAG = SentenceListFragment.class.getSimpleName();
    private TextView emptyView;

    private RefreshAndLoadRecyclerView refreshLayout;
    private SentenceAdapter adapter;
    private List<Sentence> sentences;
    private RecyclerView recyclerView;
    SentenceListPresenter presenter;
    /**
     * Next page to request: set to 2 once page 1 arrives with data, then raised by one after each
     * appended page.
     */
    private int pageIndex = 1;
    /**
     * Query map for the presenter: "c" and "t" come from FilterSettings, and "p" is written with
     * pageIndex before each load.
     */
    Map<String, Object> params;

    /**
     * Set in onItemClick and read in openPoemDetail, so a detail can only open after a row has
     * been tapped.
     */
    private ViewGroup clickedView;

    public static SentenceListFragment newInstance(Bundle bundle) {
        // Writes the tag into the caller's bundle, which then becomes this fragment's arguments.
        bundle.putString("fragment_tag", TAG);
        SentenceListFragment sentenceListFragment = new SentenceListFragment();
        sentenceListFragment.setArguments(bundle);
        return sentenceListFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_poems_sentencelist;
    }


    @Override
    public void openPoemDetail(Poem poem) {
        LoadingDialog.dismiss();

        // Ties the clicked row's author and title views to the transition names the detail screen
        // shares.
        Pair[] pairs = new Pair[]{
                Pair.create(clickedView.findViewById(R.id.tv_sentence_author), getContext().getString(R.string.transition_string_author_name)),
                Pair.create(clickedView.findViewById(R.id.tv_sentence_title), getContext().getString(R.string.transition_string_poem_name))
        };

        // AppSettings picks which detail activity gets the poem and the transition pairs.
        if (AppSettings.isVertical()) {
            PoemDetailVerticalActivity.launch((AppCompatActivity) getContext(), poem, pairs);
        } else {
            PoemdetailHorienActivity.launch((AppCompatActivity) getContext(), poem, pairs);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Analytics.onEvent(getContext(), "um_008");
        // Stored before calling the presenter because the poem it opens comes back through
        // openPoemDetail, which reads this view.
        clickedView = (ViewGroup) view;
        presenter.openSentence(getContext(), this.adapter.getItem(position).getShiID());
    }

    @Override
    public void onLoadError(String msg) {
        // A failed load is shown as an error state on the refresh layout, with no toast.
        refreshLayout.loadError();
    }

    @Override
    public void showSentences(List<Sentence> sentences, int pageIndex) {
        // An empty result on page 1 shows the empty view; on a later page it only marks that no
        // more items exist.
        if (sentences.size() == 0) {
            if (pageIndex == 1) {
                refreshLayout.refreshComplete();
                emptyView.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.loadMoreEmpty();
                emptyView.setVisibility(View.GONE);
            }

        } else {
            emptyView.setVisibility(View.GONE);
            if (pageIndex == 1) {
                // Page 1 replaces the list and builds a new adapter, which is why the click
                // listener is attached again here.
                this.sentences = sentences;
                adapter = new SentenceAdapter(getContext(), R.layout.item_frag_sentencelist, this.sentences);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(this);
                refreshLayout.refreshComplete();
                this.pageIndex = 2;
            } else {
                this.sentences.addAll(sentences);
                // Inserted range starts at the old size: with 20 rows and 10 new ones, size
                // becomes 30, so the range is 20 to 29.
                adapter.notifyItemRangeInserted(this.sentences.size() - sentences.size(), sentences.size());
                refreshLayout.loadMoreComplete();
                this.pageIndex++;
            }
        }
    }

    @Subscribe
    public void appBarStatusEvent(AppBarStatusEvent event) {
        // Pull-to-refresh is allowed only while the app bar offset is 0. The check is skipped
        // during a refresh so that a refresh in progress keeps its state.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setCanRefresh(event.getVerticalOffset() == 0);
        }
    }

    @Override
    protected void initViews() {
        sentences = new ArrayList<>();
        params = new HashMap<>();
        params.put("c", FilterSettings.getCategory());
        params.put("t", FilterSettings.getType());

        emptyView = getView().findViewById(R.id.tv_empty);

        refreshLayout = getView().findViewById(R.id.rlrv_list);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        recyclerView = getView().findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        presenter = new SentenceListPresenter(this);

        refreshLayout.autoRefresh();
        // Guard against a second registration when initViews runs again while still registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        recyclerView.setOnTouchListener(new SentenceTouchListener(this));
    }

    @Override
    public void showError(String msg) {
        LoadingDialog.dismiss();
        ToastUtils.showToast(getContext(), msg);
    }

    @Override
    public void onRefresh() {
        // The refresh work is posted on the layout with a 200 ms delay rather than run at once.
        refreshLayout.postDelayed(new PoemsListRunnable(this), 200);
    }

    @Override
    public void onLoadMore() {
        // The page number goes into the shared map, so the filter keys already in it are sent
        // along too.
        params.put("p", pageIndex);
        presenter.loadSentences(params);
    }

    @Subscribe
    public void filterEvent(FilterEvent event) {
        // Only events tagged for this fragment count: the filters are read again and an automatic
        // refresh reloads from the start.
        if (event.getTag().equals(TAG)) {
            params.put("c", FilterSettings.getCategory());
            params.put("t", FilterSettings.getType());
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("um_042");
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("um_042");
    }

    /**
     * Pairs with the registration in initViews, which runs again when the view is created again.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
