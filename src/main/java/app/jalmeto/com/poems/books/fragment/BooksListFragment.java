/*
 * Shows a paged list of books and opens a chosen book. loadData sets up the views, the presenter
 * and the EventBus subscription, then starts a refresh. onRefresh asks for page 1 and onLoadMore
 * asks for the current page. onListLoaded then either rebuilds the adapter or appends rows, and
 * moves the page counter forward. A click stores the row's parent and asks the presenter for that
 * book; onBookLoaded then opens the horizontal or vertical reader with a shared-element transition
 * on the name and author. Touch gestures are posted as ScrollEvents, ItemIndex events turn
 * pull-to-refresh on or off, and MessageEvents apply a new sort.
 */
package app.jalmeto.com.poems.books.fragment;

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
import app.jalmeto.com.poems.books.activity.BookDetailHorienActivity;
import app.jalmeto.com.poems.books.activity.BookDetailVerticalActivity;
import app.jalmeto.com.poems.books.adapter.BookBaseInfoAdapter;
import app.jalmeto.com.poems.books.model.Book;
import app.jalmeto.com.poems.books.model.BookBaseInfo;
import app.jalmeto.com.poems.books.callback.BookListListener;
import app.jalmeto.com.poems.books.presenter.BookListPresenter;
import app.jalmeto.com.poems.main.config.FilterPrefs;
import app.jalmeto.com.poems.main.config.ReadPrefs;
import app.jalmeto.com.poems.main.event.MessageEvent;
import app.jalmeto.com.poems.main.event.ScrollEvent;
import app.jalmeto.com.poems.main.favorite.BaseFragment;
import app.jalmeto.com.poems.poems.model.item.ItemIndex;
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

public class BooksListFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener,
        BookListListener, RefreshAndLoadViewBase.OnRefreshListener, RefreshAndLoadViewBase.OnLoadListener {
    /**
     * 书籍列表的 RecyclerView
     */
    private RecyclerView recyclerView;
    /**
     * 显示无数据的 TextView
     */
    private TextView emptyView;
    /**
     * 第几页
     */
    private int page = 1;

    /**
     * 刷新 布局
     */
    private RefreshAndLoadRecyclerView refreshView;

    /**
     * 书籍列表
     */
    private List<BookBaseInfo> books;
    /**
     * 适配器
     */
    private BookBaseInfoAdapter adapter;
    /**
     * 参数
     */
    private Map<String, Object> params;
    /**
     * 点击条目的父容器
     */
    private ViewGroup itemParent;
    /**
     * 模型层
     */
    private BookListPresenter presenter;

    /**
     * 获取一个 BooksListFragment 对象
     *
     * @return BooksListFragment
     */
    public static BooksListFragment newInstance(Bundle bundle) {
        // The caller's bundle is changed in place to carry the tag before it becomes the
        // arguments.
        bundle.putString("fragment_tag", "BooksListFragment");
        BooksListFragment fragment = new BooksListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This page key is paired with the onPageEnd call in onPause, so both must use the same
        // key.
        UmengAnalytics.onPageStart("um_044");
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd("um_044");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_books_bookslist;
    }


    @Override
    protected void loadData() {
        // The list and the params are reset on every loadData. The "type" sort is kept until a
        // filter event replaces it, and "p" is set just before each request.
        books = new ArrayList<>();
        params = new HashMap<>();
        // 加载数据
        params.put("type", FilterPrefs.getBookSort());

        // 空数据显示
        emptyView = getView().findViewById(R.id.tv_empty);

        // 刷新布局
        refreshView = getView().findViewById(R.id.rlrv_list);
        // Both listeners are attached before startRefresh, so the first refresh reaches onRefresh.
        refreshView.setOnRefreshListener(this);
        refreshView.setOnLoadListener(this);

        // 找到列表的 RecyclerView
        recyclerView = getView().findViewById(R.id.rv_list);

        // 设置布局管理器
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        // 初始化 model 层
        presenter = new BookListPresenter(this);

        // 开始刷新
        refreshView.startRefresh();
        // 注册订阅者
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus throws if the same subscriber registers twice, and loadData can run again
            // for a new view, hence the check.
            EventBus.getDefault().register(this);
        }
        // Only watches touches and returns false, so scrolling and item clicks work as normal.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            // 按下时的 y 坐标
            float downY = 0F;
            // 速度检测
            private VelocityTracker velocityTracker = null;
            // 当前 Y 轴方向上的速度
            int velocity = 0;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView v, MotionEvent event) {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);
                switch (event.getAction()) {
                    // 记录按下时候的坐标
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates keep the distance independent of how far the list
                        // itself has scrolled.
                        downY = event.getRawY();
                        break;
                    // The posted distance is the up y minus the down y. For example, down 800 and
                    // up 500 give -300 for a finger moving upward. The speed is the absolute
                    // vertical velocity in pixels per second, because the unit given is 1000 ms.
                    case MotionEvent.ACTION_UP:
                        // 在ACTION_UP中计算速度
                        if (velocityTracker != null) {
                            // 1000表示1秒
                            velocityTracker.computeCurrentVelocity(1000);
                            // 获取垂直方向上的速度
                            velocity = Math.abs((int) velocityTracker.getYVelocity());
                        }
                        // 发送滑动事件
                        EventBus.getDefault().post(new ScrollEvent("BooksListFragment",
                                (int) (event.getRawY() - downY), velocity));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 使用 EventBus 接收
     */
    @Subscribe
    public void appBarStatusEvent(ItemIndex index) {
        // While a refresh is running, the setting is left alone so the refresh in progress is not
        // cut off.
        if (refreshView.isRefreshing()) {
            return;
        }
        // 如果不是第一个，不可以刷新
        refreshView.setCanRefresh(index.getIndex() == 0);
    }

    /**
     * 当被点击时
     *
     * @param view 被点击的子布局
     */
    @Override
    public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
        // 按钮点击统计
        UmengAnalytics.onEvent(getContext(), "um_010");
        // 记录点击的布局
        this.itemParent = (ViewGroup) view.getParent();
        // itemParent must be set before this call, because onBookLoaded looks up the name and
        // author views inside it for the transition.
        presenter.loadDictionary(getContext(), ((BookBaseInfo) this.adapter.getItem(position)).getId());
    }


    /**
     * 加载失败
     */
    @Override
    public void onLoadFailed(String msg) {
        // Used for both refresh and load-more failures; the page counter is left as it is, so a
        // retry asks for the same page.
        refreshView.loadFailed();
    }

    /**
     * 加载成功
     *
     * @param data 数据列表
     * @param page 当前第几页
     */
    @Override
    public void onListLoaded(List<BookBaseInfo> data, int page) {
        // 如果没有数据
        if (data.size() == 0) {
            // An empty first page means there are no books at all. An empty later page only means
            // the list has ended.
            if (page == 1) {
                // 第一页的话展示空的布局
                refreshView.refreshComplete();
                emptyView.setVisibility(View.VISIBLE);
            } else {
                refreshView.loadMoreEnd();
                emptyView.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            // 如果是第一页
            if (page == 1) {
                // Page 1 replaces the list and makes a new adapter, so a pull-to-refresh discards
                // earlier pages. Setting page to 2 makes the next onLoadMore ask for the second
                // page.
                books = data;
                // 实例化适配器
                adapter = new BookBaseInfoAdapter(getContext(), R.layout.item_frag_bookslist, books);
                // 给 RecyclerView 设置适配器
                recyclerView.setAdapter(adapter);
                // 设置点击事件
                adapter.setOnItemClickListener(this);
                // 刷新完毕
                refreshView.refreshComplete();
                this.page = 2;
            } else {
                books.addAll(data);
                // 更新数据
                adapter.notifyItemRangeInserted(books.size() - data.size(), data.size());
                refreshView.loadMoreComplete();
                // page always holds the next page to request: 1 at first, 2 after the first page,
                // then one more after each non-empty page.
                this.page++;
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A pull always restarts from page 1 while keeping the current sort. The request goes out
        // 200 ms after the pull.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 请求数据
                params.put("p", 1);
                presenter.loadBookList(params);
            }
        }, 200);
    }

    /**
     * 失败时关闭加载框并提示
     *
     * @param msg 错误信息
     */
    @Override
    public void onRefreshFailed(String msg) {
        // Closes the loading dialog and shows the message as a toast.
        LoadingDialog.dismiss();
        ToastUtils.show(getContext(), msg);
    }

    /**
     * 加载成功
     *
     * @param book 加载成功的 Book
     */
    @Override
    public void onBookLoaded(Book book) {
        // Views from the clicked row are paired with the transition names of the target screen, so
        // the name and author animate across.
        LoadingDialog.dismiss();
        // 跳转切换阅读模式
        Pair<View, String> poemName = Pair.create(
                itemParent.findViewById(R.id.tv_book_name),
                getContext().getString(R.string.transition_string_poem_name));
        Pair<View, String> poemAuthor = Pair.create(
                itemParent.findViewById(R.id.tv_book_author),
                getContext().getString(R.string.transition_string_author_name));
        List<Pair<View, String>> pairs = new ArrayList<>();
        pairs.add(poemName);
        pairs.add(poemAuthor);
        // The reading direction preference picks which reader is opened. The context is cast to
        // AppCompatActivity, so the host activity must be one.
        if (!ReadPrefs.isVertical()) {
            BookDetailHorienActivity.launchWithSharedElements((AppCompatActivity) getContext(), book, pairs);
        } else {
            BookDetailVerticalActivity.launchWithSharedElements((AppCompatActivity) getContext(), book, pairs);
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // Requests the page that page points to; onListLoaded moves it forward only when that page
        // has rows.
        params.put("p", page);
        presenter.loadBookList(params);
    }

    @Subscribe
    public void filterEvent(MessageEvent event) {
        // Only messages carrying this fragment's tag apply the new sort and trigger a full
        // refresh.
        if (event.getMessage().equals("BooksListFragment")) {
            // 加载数据
            params.put("type", FilterPrefs.getBookSort());
            // 刷新
            refreshView.startRefresh();
        }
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
