/*
 * Lists poems in a paged, pull-to-refresh list filtered by FilterSettings, and opens a detail
 * screen when one is tapped. The params map holds the filter under keys c, t and x, plus the page
 * number p that onLoadMore sets. onRefresh posts PoemsListRunnable 200 ms later, and the presenter
 * reports back through onPoemsLoaded, onLoadFailed and openDetail. A tap first asks the presenter
 * for the poem details; only openDetail starts the activity, using the tapped row's parent saved
 * between the two calls for shared-element transitions.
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
import app.jalmeto.com.poems.app.stats.Analytics;
import app.jalmeto.com.poems.main.config.FilterSettings;
import app.jalmeto.com.poems.main.config.AppSettings;
import app.jalmeto.com.poems.main.bus.event.FilterEvent;
import app.jalmeto.com.poems.main.fragment.BaseFragment;
import app.jalmeto.com.poems.poems.adapter.PoemAdapter;
import app.jalmeto.com.poems.poems.activity.PoemDetailVerticalActivity;
import app.jalmeto.com.poems.poems.activity.PoemdetailHorienActivity;
import app.jalmeto.com.poems.poems.mvp.presenter.PoemListPresenter;
import app.jalmeto.com.poems.poems.mvp.view.PoemListView;
import app.jalmeto.com.poems.poems.model.Poem;
import app.jalmeto.com.poems.poems.model.event.AppBarStatusEvent;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;
import app.zengpu.com.utilskit.widget.prompt.ToastUtils;
import app.zengpu.com.utilskit.widget.pull_to_refresh_load.RefreshAndLoadRecyclerView;
import app.zengpu.com.utilskit.widget.pull_to_refresh_load.core.OnLoadListener;
import app.zengpu.com.utilskit.widget.pull_to_refresh_load.core.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PoemsListFragment extends BaseFragment implements PoemListView, OnLoadListener, OnRefreshListener, com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener {
  public static final String TAG = PoemsListFragment.class.getSimpleName();

  private List<Poem> poems;
  private RefreshAndLoadRecyclerView refreshView;
  private RecyclerView recyclerView;
  private PoemAdapter adapter;
  PoemListPresenter presenter;
  /**
   * Request parameters sent to the presenter; filterEvent rewrites the filter keys and onLoadMore
   * writes p.
   */
  Map<String, Object> params;
  private TextView emptyView;
  private ViewGroup transitionParent;
  /**
   * Next page for load-more to ask for: set to 2 after a non-empty first page and incremented
   * after each non-empty later page.
   */
  private int page = 1;


  public static PoemsListFragment newInstance(Bundle bundle) {
    bundle.putString("fragment_tag", TAG);
    PoemsListFragment fragment = new PoemsListFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.frag_poems_poemslist;
  }

  @Override
  protected void initViews() {
    poems = new ArrayList<>();
    params = new HashMap<>();
    params.put("c", FilterSettings.getCategory());
    params.put("t", FilterSettings.getType());
    params.put("x", FilterSettings.getExtra());
    emptyView = (TextView) getView().findViewById(R.id.tv_empty);
    refreshView = (RefreshAndLoadRecyclerView) getView().findViewById(R.id.rlrv_list);
    refreshView.setOnRefreshListener(this);
    refreshView.setOnLoadListener(this);
    recyclerView = (RecyclerView) getView().findViewById(R.id.rv_list);
    // A grid with one span lays items out as a single column.
    GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
    recyclerView.setLayoutManager(manager);
    presenter = new PoemListPresenter(this);
    refreshView.autoRefresh();
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    recyclerView.setOnTouchListener(new ListTouchListener(this));
  }

  @Override
  public void showMessage(String message) {
    LoadingDialog.dismiss();
    ToastUtils.show(getContext(), message);
  }

  @Override
  public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
    switch (view.getId()) {
      case R.id.rl_poem:
          Analytics.onEvent(getContext(), "um_007");
          // The row's parent is kept because openDetail, called later by the presenter, looks up
          // the transition views inside it.
          transitionParent = ((ViewGroup) view.getParent());
          presenter.loadPoemDetail(getContext(), this.adapter.getItem(position).getId());
        break;
    }
  }

  @Override
  public void openDetail(Poem poem) {
    LoadingDialog.dismiss();
    // Each view is paired with a transition name from string resources, which the detail activity
    // must share for the elements to animate across. The cast below requires the host to be an
    // AppCompatActivity.
    Pair[] titlePairs = new Pair[3];
    titlePairs[0] = Pair.create(transitionParent.findViewById(R.id.iv_poem_author_header), getContext().getString(R.string.transition_string_author_header));
    titlePairs[1] = Pair.create(transitionParent.findViewById(R.id.tv_poem_author), getContext().getString(R.string.transition_string_author_name));
    titlePairs[2] = Pair.create(transitionParent.findViewById(R.id.tv_poem_title), getContext().getString(R.string.transition_string_poem_name));
    if (AppSettings.isVerticalLayout()) {
      PoemDetailVerticalActivity.start(((AppCompatActivity) getContext()), poem, titlePairs);
    } else {
      PoemdetailHorienActivity.start(((AppCompatActivity) getContext()), poem, titlePairs);
    }
  }

  @Override
  public void onPoemsLoaded(List<Poem> list, int thePage) {
    // An empty first page shows the empty view and ends the refresh; an empty later page marks the
    // end of loading more.
    if (list.size() == 0) {
      if (thePage == 1) {
        refreshView.refreshComplete();
        emptyView.setVisibility(View.VISIBLE);
      } else {
        refreshView.loadMoreEnd();
        emptyView.setVisibility(View.GONE);
      }
    } else {
      emptyView.setVisibility(View.GONE);
      // Page 1 replaces the list and adapter; later pages append. For example, a first page of 20
      // sets page to 2, and a second page of 20 gives 40 items, calls notifyItemRangeInserted(20,
      // 20) and sets page to 3.
      if (thePage == 1) {
        poems = list;
        adapter = new PoemAdapter(getContext(), R.layout.item_frag_poemslist, poems);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        refreshView.refreshComplete();
        page = 2;
      } else {
        poems.addAll(list);
        adapter.notifyItemRangeInserted(poems.size() - list.size(), list.size());
        refreshView.loadMoreComplete();
        page++;
      }
    }
  }

  @Override
  public void onLoadFailed(String message) {
    refreshView.loadFailed();
  }

  @Override
  public void onRefresh() {
    refreshView.postDelayed(new PoemsListRunnable(this), 200);
  }
  @Override
  public void onLoadMore() {
    // Sends the current page under key p together with the current filter values.
    params.put("p", page);
    presenter.loadPoems(params);
  }

  @Subscribe
  public void filterEvent(FilterEvent event) {
    // Only events tagged with this class's TAG are handled; a match reloads the filter into params
    // and starts a refresh.
    if (event.getTag().equals(TAG)) {
      params.put("c", FilterSettings.getCategory());
      params.put("t", FilterSettings.getType());
      params.put("x", FilterSettings.getExtra());
      refreshView.autoRefresh();
    }
  }
  @Subscribe
  public void appBarStatusEvent(AppBarStatusEvent event) {
    // Refresh is allowed only when the status is 0; the setting is left alone while a refresh
    // runs.
    if (!refreshView.isRefreshing()) {
      refreshView.setCanRefresh(event.getStatus() == 0);
    }
  }
  @Override
  public void onPause() {
    super.onPause();
    // Uses the same key as onResume, so the two calls bracket the time this page is resumed.
    Analytics.onPageEnd("um_041");
  }

  @Override
  public void onResume() {
    super.onResume();
    Analytics.onPageStart("um_041");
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
