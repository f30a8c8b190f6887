/*
 * Lets the user enter a keyword, pick a search type and page through results, then open a poem or
 * book detail screen from a result. The search button hides the input panel with a circular
 * animation and then starts a refresh. onRefresh asks SearchPresenter for page 1 and onLoadMore
 * asks for the page held in the page field. The presenter answers through the BookDetailView
 * callbacks such as showSentences, showPoem and showBook, and the keyword, searchType and page
 * fields are the state shared between these steps. onCreate must look up the views before
 * initToolbar and initListeners run, since both use them.
 */
package app.jalmeto.com.poems.main.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.app.adapter.BaseRecyclerAdapter;
import app.jalmeto.com.poems.app.analytics.UmengAnalytics;
import app.jalmeto.com.poems.books.activity.BookDetailHorienActivity;
import app.jalmeto.com.poems.books.activity.BookDetailVerticalActivity;
import app.jalmeto.com.poems.books.model.Book;
import app.jalmeto.com.poems.main.adapter.SearchResultAdapter;
import app.jalmeto.com.poems.main.activity.base.BaseActivity;
import app.jalmeto.com.poems.main.config.ReadPrefs;
import app.jalmeto.com.poems.main.search.SearchResultItem;
import app.jalmeto.com.poems.main.cache.SearchPresenter;
import app.jalmeto.com.poems.main.view.BookDetailView;
import app.jalmeto.com.poems.poems.activity.PoemDetailVerticalActivity;
import app.jalmeto.com.poems.poems.activity.PoemdetailHorienActivity;
import app.jalmeto.com.poems.poems.model.Poem;
import app.zengpu.com.utilskit.utils.StatusBarUtils;
import app.zengpu.com.utilskit.utils.StringUtils;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;
import app.zengpu.com.utilskit.widget.prompt.ToastUtils;
import app.zengpu.com.utilskit.widget.pull_to_refresh_load.RefreshAndLoadRecyclerView;
import app.zengpu.com.utilskit.widget.pull_to_refresh_load.core.RefreshAndLoadViewBase;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener,
        BookDetailView, RefreshAndLoadViewBase.OnRefreshListener, RefreshAndLoadViewBase.OnLoadListener {

    /**
     * Puts the tag string into the intent under the key "tag", which onCreate reads back into the
     * tag field.
     */
    public static void start(Context context, String tag) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

    Toolbar toolbar;
    ImageView statusBarView;
    RelativeLayout rootLayout;
    LinearLayout searchLayout;
    EditText searchInput;
    RadioGroup searchTypeGroup;
    GridView gridView;
    LinearLayout emptyLayout;
    TextView emptyText;
    FloatingActionButton searchButton;
    RefreshAndLoadRecyclerView refreshLayout;
    RecyclerView resultList;

    private String tag;
    private SearchPresenter presenter;
    /**
     * Passed as the type argument of every presenter search. It starts as "title", the same value
     * the pinyin radio button sets, and changes only when a listed radio button is checked.
     */
    private String searchType = "title";
    private String keyword;
    /**
     * Next page to request on load-more: a first page of results sets it to 2 and each non-empty
     * later page adds one, so an empty page leaves it unchanged.
     */
    private int page = 1;
    /**
     * Backing list of the adapter; after a first page it is the same list object passed to
     * showSentences, so later pages are appended into that object.
     */
    private List<SearchResultItem> results;
    private SearchResultAdapter resultAdapter;

    // 点击的搜索结果项目
    private SearchResultItem selectedItem;
    // 当前点击的搜索结果项目View
    private ViewGroup clickedItemView;

    /**
     * Only toggles clickability, so the button stays visible but ignores taps while the panel
     * animates or is hidden.
     */
    private void setSearchButtonEnabled(boolean enabled) {
        searchButton.setClickable(enabled);
    }

    /**
     * Looks up the search item in the toolbar menu on every call, so the menu must already be
     * inflated; initToolbar inflates it before its first call.
     */
    private void setSearchMenuVisible(boolean visible) {
        toolbar.getMenu().findItem(R.id.action_search).setVisible(visible);
    }

    private void initToolbar() {
        statusBarView.getLayoutParams().height = StatusBarUtils.getStatusBarHeight((Context) this);
        toolbar.setTitle("搜索");
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_poem_title));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.inflateMenu(R.menu.activity_search);
        // The search action starts hidden and appears only once a search has collapsed the input
        // panel, so it serves to reopen the panel.
        setSearchMenuVisible(false);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_search) {
                    revealSearchPanel();
                }
                return true;
            }
        });
        // Below API 21 the navigation icon and the first menu icon are tinted by hand with a
        // SRC_IN colour filter to match the title colour.
        if (Build.VERSION.SDK_INT < 21){
            toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.color_poem_title),
                    PorterDuff.Mode.SRC_IN);
            toolbar.getMenu().getItem(0).getIcon().setColorFilter(getResources().getColor(R.color.color_poem_title),
                    PorterDuff.Mode.SRC_IN);
        }
    }

    private void initListeners() {
        results = new ArrayList<>();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // A grid with one span, so results are laid out in a single column.
        resultList.setLayoutManager(new GridLayoutManager(this, 1));
        // The presenter gets this activity as its view and reports back through the show*
        // callbacks.
        presenter = new SearchPresenter(this);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a prompt; performSearch runs, and disables the button,
                // only when some text was typed.
                if (StringUtils.isEmpty(searchInput.getText().toString()))
                    ToastUtils.show(SearchActivity.this, "请输入搜索内容");
                else
                    performSearch();
            }
        });
        searchTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio button maps to the type string passed to the presenter; an unlisted
                // id leaves searchType as it was.
                switch (checkedId) {
                    case R.id.rb_search_menu_book:
                        searchType = "guwen";
                        break;
                    case R.id.rb_search_menu_hanzi:
                        searchType = "author";
                        break;
                    case R.id.rb_search_menu_pinyin:
                        searchType = "title";
                        break;
                }
            }
        });
    }

    /**
     * startRefresh drives the refresh layout, whose refresh listener is this activity's onRefresh
     * (set in initListeners).
     */
    private void refreshIfReady() {
        // 没有搜索内容或者搜索类型时，忽略此次搜索操作
        if (!StringUtils.isEmpty(keyword) && !StringUtils.isEmpty(searchType))
            refreshLayout.startRefresh();
    }

    /**
     * Shows the input panel and hides the toolbar search action. On API 21 and above the panel
     * grows as a circle from its top-right corner (x = display width, y = 0) to a radius of 1.5
     * times the display height, for example 2880 px on a 1920 px tall display. The button is
     * re-enabled and the input focused only when the 1 s animation ends, so taps made during the
     * reveal are ignored.
     */
    private void revealSearchPanel() {
        searchLayout.setVisibility(View.VISIBLE);
        setSearchMenuVisible(false);
        WindowManager windowManager = getWindowManager();
        int w = windowManager.getDefaultDisplay().getWidth();
        int h = windowManager.getDefaultDisplay().getHeight();
        if (Build.VERSION.SDK_INT >= 21) {
            Animator revealAnimation = ViewAnimationUtils.createCircularReveal(searchLayout, w, 0, 0, h * 3 / 2);
            revealAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            revealAnimation.setDuration(1000);
            revealAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setSearchButtonEnabled(true);
                    searchInput.requestFocus();
                }
            });
            revealAnimation.start();
        } else {
            setSearchButtonEnabled(true);
            searchInput.requestFocus();
        }
    }

    /**
     * Reads the keyword before the panel is hidden, so the text present at tap time is what gets
     * searched. The button is disabled here and enabled again only by revealSearchPanel, which
     * blocks a second search while the collapse runs.
     */
    private void performSearch() {
        setSearchButtonEnabled(false);
        keyword = searchInput.getText().toString();
        hideKeyboard();
        if (Build.VERSION.SDK_INT >= 21) {
            // Collapses the panel as a circle around its centre, shrinking from 1.5 times its
            // height to 0; a panel 800 px tall starts at a radius of 1200 px.
            Animator anim = ViewAnimationUtils.createCircularReveal(searchLayout, searchLayout.getWidth() / 2, searchLayout.getHeight() / 2,
                    searchLayout.getHeight() * 3 / 2, 0);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(1000);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hiding the panel, showing the search action, clearing focus and starting the
                    // refresh all wait for the animation to end, so the panel stays visible while
                    // it shrinks.
                    searchLayout.setVisibility(View.GONE);
                    setSearchMenuVisible(true);
                    searchInput.clearFocus();
                    refreshIfReady();
                }
            });
            anim.start();
        } else {
            // Below API 21 there is no animation, so the same end-of-search steps run at once.
            searchLayout.setVisibility(View.GONE);
            setSearchMenuVisible(true);
            searchInput.clearFocus();
            refreshIfReady();
        }
    }

    private void hideKeyboard() {
        InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard closes whichever view holds focus.
        m.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
        // Records an analytics event for every result tap, before the item type is checked.
        UmengAnalytics.onEvent(SearchActivity.this, "um_031");
        selectedItem = (SearchResultItem) adapter.getItem(position);
        // Keeps the parent of the tapped view, because the detail launches look up shared-element
        // views inside it, possibly later in showBook or showPoem.
        clickedItemView = (ViewGroup) view.getParent();
        // Type 1 and type 2 results need their details loaded first, which then arrive in showPoem
        // and showBook. Type 3 carries its book view and opens a detail screen at once.
        if (selectedItem.getViewType() == 1) {
            presenter.loadPoemDetail(this, selectedItem.getPoem().getId());
        }
        if (selectedItem.getViewType() == 2) {
            presenter.loadBookDetail(this, selectedItem.getBookInfo().getId());
        }
        if (selectedItem.getViewType() == 3) {
            // ReadPrefs.isVertical picks the vertical or horizontal detail screen here and in
            // showBook and showPoem, and the title view is passed along with the book view.
            if (ReadPrefs.isVertical())
                BookDetailVerticalActivity.launchWithBookView(this, selectedItem.getBookView(),
                        clickedItemView.findViewById(R.id.tv_book_view_title));
            else
                BookDetailHorienActivity.launchWithBookView(this, selectedItem.getBookView(),
                        clickedItemView.findViewById(R.id.tv_book_view_title));
        }
    }

    /**
     * Called by the presenter once a book detail is loaded; it relies on clickedItemView from the
     * last onItemClick to find the book name view passed to the launch.
     */
    @Override
    public void showBook(Book book) {
        LoadingDialog.dismiss();
        if (ReadPrefs.isVertical())
            BookDetailVerticalActivity.launchWithBook(this, book, clickedItemView.findViewById(R.id.tv_book_name));
        else
            BookDetailHorienActivity.launchWithBook(this, book, clickedItemView.findViewById(R.id.tv_book_name));
    }

    @Override
    public void showPoem(Poem poem) {
        LoadingDialog.dismiss();

        // Only type 1 results open a detail screen; for any other item type the loaded poem is
        // dropped after the dialog closes.
        if (selectedItem.getViewType() == 1) {
            // Three shared elements (author header image, author name, poem title) are paired with
            // transition names from string resources and passed to the detail screen.
            Pair<View, String>[] shareElements = new Pair[3];
            shareElements[0] = Pair.create(clickedItemView.findViewById(R.id.iv_poem_author_header),
                    getString(R.string.transition_string_author_header));
            shareElements[1] = Pair.create(clickedItemView.findViewById(R.id.tv_poem_view_author),
                    getString(R.string.transition_string_author_name));
            shareElements[2] = Pair.create(clickedItemView.findViewById(R.id.tv_poem_view_title),
                    getString(R.string.transition_string_poem_name));
            if (ReadPrefs.isVertical())
                PoemDetailVerticalActivity.launch(this, poem, shareElements);
            else
                PoemdetailHorienActivity.launch(this, poem, shareElements);
        }
    }

    /**
     * This callback only marks the load-more as failed; the name passed in is not used.
     */
    @Override
    public void showTitle(String name) {
        refreshLayout.loadFailed();
    }

    /**
     * Page 1 replaces the list and the adapter and sets the next page to 2. Later pages append to
     * the list and advance the page. For example, with 20 items shown and 10 arriving,
     * notifyItemRangeInserted(20, 10) is called. An empty page 1 shows the empty text, while an empty
     * later page reports no more data and keeps the list visible.
     */
    @Override
    public void showSentences(List<SearchResultItem> sentences, int page) {
        if (sentences.size() == 0) {
            if (page == 1) {
                refreshLayout.refreshComplete();
                emptyText.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
            } else {
                refreshLayout.loadMoreEnd();
                emptyText.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
            }
        } else {
            emptyText.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            if (page == 1) {
                // A first page replaces the list reference and builds a new adapter, dropping any
                // earlier results.
                results = sentences;
                resultAdapter = new SearchResultAdapter(this, results);
                resultAdapter.setOnItemClickListener(this);
                resultList.setAdapter(resultAdapter);
                refreshLayout.refreshComplete();
                this.page = 2;
            } else {
                results.addAll(sentences);
                resultAdapter.notifyItemRangeInserted(results.size() - sentences.size(), sentences.size());
                refreshLayout.loadMoreComplete();
                this.page++;
            }
        }
    }

    @Override
    public void showMessage(String text) {
        LoadingDialog.dismiss();
        ToastUtils.show(this, text);
    }

    /**
     * Always asks for page 1 after a 200 ms delay posted on the refresh layout; showSentences then
     * sets page to 2 for the next load-more.
     */
    @Override
    public void onRefresh() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.search(1, searchType, keyword);
            }
        }, 200);
    }

    /**
     * Requests the page held in the field, which showSentences advances only when a non-empty page
     * arrives.
     */
    @Override
    public void onLoadMore() {
        presenter .search(page, searchType, keyword);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Reads the extra that start writes.
        tag = getIntent().getStringExtra("tag");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root_layout);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        statusBarView = (ImageView) findViewById(R.id.iv_status_bar);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        searchInput = (EditText) findViewById(R.id.et_search_content);
        searchTypeGroup = (RadioGroup) findViewById(R.id.rg_search_type_menu);
        gridView = (GridView) findViewById(R.id.gv_search_items);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        searchButton = (FloatingActionButton) findViewById(R.id.fab);
        refreshLayout = ((RefreshAndLoadRecyclerView) findViewById(R.id.rlrv_list));
        resultList = (RecyclerView) findViewById(R.id.rv_list);
        initToolbar();
        initListeners();
    }
}
