/*
 * Shows one chapter of a classical book in a reader with a collapsing cover, four content tabs
 * (body, annotation, translation, appreciation), a chapter picker, favorites, sharing and paging
 * of long text. onCreate reads a Book or BookView extra and asks BookDetailPresenter for data. The
 * listener callbacks store the result in mBookViewDetail, split long bodies into pages, cache it
 * by chapter id in detailCache, and redraw through refreshContent. The paging fields, the
 * bottom-bar flags and mBookViewDetail are shared across the click, touch and app bar offset
 * handlers. The offset listener enables navigation and toggles the bottom bar, and it is
 * registered only between onResume and onPause.
 */
package app.jalmeto.com.poems.books.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.app.adapter.BaseRecyclerAdapter;
import app.jalmeto.com.poems.app.analytics.UmengAnalytics;
import app.jalmeto.com.poems.books.adapter.BookViewAdapter;
import app.jalmeto.com.poems.books.model.Book;
import app.jalmeto.com.poems.books.model.BookView;
import app.jalmeto.com.poems.books.model.BookViewDetail;
import app.jalmeto.com.poems.books.model.BookViewFanYi;
import app.jalmeto.com.poems.books.presenter.BookDetailPresenter;
import app.jalmeto.com.poems.books.callback.BookDetailListener;
import app.jalmeto.com.poems.favorite.PoemDao;
import app.jalmeto.com.poems.dao.model.FavoriteItem;
import app.jalmeto.com.poems.main.activity.base.BaseActivity;
import app.jalmeto.com.poems.main.config.ReadPrefs;
import app.jalmeto.com.poems.main.event.FavoriteEvent;
import app.jalmeto.com.poems.text.PoemTextUtil;
import app.jalmeto.com.poems.text.SharePicUtil;
import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.utils.StatusBarUtils;
import app.zengpu.com.utilskit.utils.StringUtils;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;
import app.zengpu.com.utilskit.widget.prompt.ToastUtils;
import app.zengpu.com.utilskit.widget.textView.SelectableTextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own toolbar and tab clicks, receives the presenter's results through
 * BookDetailListener, and follows the collapsing app bar through its offset listener.
 */
public class BookDetailActivity extends BaseActivity implements View.OnClickListener, BookDetailListener, AppBarLayout.OnOffsetChangedListener {

    private static final String TAG = "BookDetailActivity";
    /**
     * Every presenter request passes this activity as its first argument.
     */
    private BookDetailPresenter mPresenter;


    /**
     * Screen size in pixels; it sizes the app bar and both popups, and it splits taps on paged
     * text into left, middle and right thirds.
     */
    private int screenWidth;
    private int screenHeight;

    AppBarLayout appBar;
    Toolbar toolbar;
    ImageView backButton;
    TextView authorText;
    TextView hiddenTitleText;

    NestedScrollView contentScroll;
    TextView annotationText;
    TextView fanyiText;
    TextView shangxiText;
    SelectableTextView contentText;


    TextView favoriteIcon;
    RelativeLayout favoriteButton;


    CardView bottomBar;
    /**
     * Becomes true only when a hide animation ends, and false when a show animation ends; it is
     * flipped in animateTranslation's end listener.
     */
    private boolean barsHidden = false;
    /**
     * True while a translation animation runs, so animateBottomBar starts no second one until it
     * ends.
     */
    private boolean barsAnimating = false;
    /**
     * Translation in pixels that moves the bottom bar off screen when hidden.
     */
    private float barDistance = 500f;


    CollapsingToolbarLayout collapsingToolbar;
    RelativeLayout authorLayout;
    TextView bookTitleText;


    /**
     * True when the author block has faded to alpha 0.1 or less, meaning the app bar is collapsed.
     */
    private boolean titleCollapsed = false;
    TextView chapterText;


    ProgressBar progressBar;


    private int lastOffset = -1;
    /**
     * Records which of the annotation or translation tabs asked for the shared translation
     * payload, so the loaded or error callback opens the same tab; 0 until either is tapped.
     */
    private int lastTabId = 0;

    TextView contentTab;
    TextView annotationTab;
    RelativeLayout annotationLayout;
    TextView fanyiTab;
    RelativeLayout fanyiLayout;
    TextView shangxiTab;



    /**
     * Pages are 1-based: currentPage runs from 1 to pageCount, and the page list index is
     * currentPage - 1.
     */
    private int pageCount = 1;
    private int currentPage = 1;
    private boolean multiPage = false;
    /**
     * Raw x of the last finger lift on the body text, set only while the chapter is paged;
     * turnPage reads it.
     */
    private int touchX = 0;


    /**
     * Loaded chapters keyed by BookView id, so the chapter picker can switch back without another
     * load; entries keep their loaded flags and page lists.
     */
    private Map<Integer, BookViewDetail> detailCache = new HashMap<>();


    private BookViewDetail mBookViewDetail;
    private Book mBook;
    private BookView mBookView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);


        // Opens the dictionary database that dbHelper.lookup reads in the translate action;
        // onDestroy closes it.
        openHanziDatabase();

        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();


        // Usually only one of the two extras is present, and loadData takes a separate path for
        // each one that is not null.
        mBook = (Book) getIntent().getSerializableExtra("Book");
        mBookView = (BookView) getIntent().getSerializableExtra("BookView");
        mPresenter = new BookDetailPresenter(this);


        bindViews();

        setupToolbar();

        // A vertical value of 4000 is over the 3000 threshold in animateBottomBar, so the bar
        // starts sliding off screen as the page opens.
        animateBottomBar(400, 4000);

        // Runs after bindViews, because it writes into the bound views and installs the action
        // menu callback.
        loadData();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        favoriteIcon = (TextView) findViewById(R.id.tv_favorite);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        authorText = (TextView) findViewById(R.id.tv_author_v);
        authorLayout = (RelativeLayout) findViewById(R.id.rl_author);


        contentTab = (TextView) findViewById(R.id.tv_content);
        annotationTab = (TextView) findViewById(R.id.tv_zhujie);
        fanyiTab = (TextView) findViewById(R.id.tv_fanyi);
        shangxiTab = (TextView) findViewById(R.id.tv_shangxi);

        annotationLayout = (RelativeLayout) findViewById(R.id.rl_zhujie);
        fanyiLayout = (RelativeLayout) findViewById(R.id.rl_fanyi);

        favoriteButton = (RelativeLayout) findViewById(R.id.rl_shangxi);


        chapterText = (TextView) findViewById(R.id.tv_chapter);
        bottomBar = (CardView) findViewById(R.id.cv_bottom_bar);
        bookTitleText = (TextView) findViewById(R.id.tv_book_title);
        hiddenTitleText = (TextView) findViewById(R.id.tv_book_title_inVisible);

        contentScroll = (NestedScrollView) findViewById(R.id.nsv_book_content);
        contentText = (SelectableTextView) findViewById(R.id.tv_book_content);
        annotationText = (TextView) findViewById(R.id.tv_book_zhujie);
        fanyiText = (TextView) findViewById(R.id.tv_book_fanyi);
        shangxiText = (TextView) findViewById(R.id.tv_book_shangxi);

        progressBar = (ProgressBar) findViewById(R.id.content_progressbar);

        chapterText.setOnClickListener(this);
        contentTab.setOnClickListener(this);
        annotationTab.setOnClickListener(this);
        fanyiTab.setOnClickListener(this);
        shangxiTab.setOnClickListener(this);

        backButton.setOnClickListener(this);
        favoriteIcon.setOnClickListener(this);
    }

    private void setupToolbar() {
        // Sizes the app bar to the full screen so the expanded cover fills the display before the
        // user scrolls.
        CoordinatorLayout.LayoutParams appBarParams = new CoordinatorLayout.LayoutParams(screenWidth, screenHeight);
        appBar.setLayoutParams(appBarParams);
        // On versions above KitKat the toolbar and back button are pushed down by the status bar
        // height; the popups later add this margin to the toolbar height to place themselves.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).topMargin = StatusBarUtils.getStatusBarHeight((Context) this);
            ((ViewGroup.MarginLayoutParams) backButton.getLayoutParams()).topMargin = StatusBarUtils.getStatusBarHeight((Context) this);
        }
    }


    private void loadData() {
        String bookTitle = "";
        String bookAuthor = "";
        String poetDynasty = "";
        if (mBook != null) {
            bookTitle = mBook.getBookBaseInfo().getNameStr();
            bookAuthor = mBook.getBookBaseInfo().getAuthor();
            poetDynasty = mBook.getBookBaseInfo().getChaodai();
        }
        // A BookView extra overrides the Book's title and author, while the dynasty comes only
        // from the Book.
        if (mBookView != null) {
            bookTitle = mBookView.getBookName();
            bookAuthor = mBookView.getAuthor();
        }

        bookTitle = PoemTextUtil.cleanTitle(bookTitle);
        bookAuthor = PoemTextUtil.cleanTitle(bookAuthor);
        if (!StringUtils.isEmpty(poetDynasty)) {
            poetDynasty = PoemTextUtil.cleanTitle(poetDynasty);
            // Stacks the dynasty between vertical brackets above the author; dynasty "D" and
            // author "A" give "︻\nD\n︼\n A" on four lines.
            bookAuthor = "︻\n" + poetDynasty +
                    "\n︼\n " + bookAuthor;
        }
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.color_485882));
        bookTitleText.setText(StringUtils.isEmpty(bookTitle) ? "NULL" : bookTitle);
        authorText.setText(bookAuthor);

        // Placeholder body shown until a chapter detail arrives and refreshContent replaces it.
        contentText.setText("正在加载");
        // Routes the selection menu actions to onActionItemClick.
        contentText.setCustomActionMenuCallBack(this);

        if (mBook != null) {
            // The Book path starts at the first chapter of the book's list, so the list needs at
            // least one entry here.
            mPresenter.loadChapter(this, mBook.getBookViews().getBookviews().get(0).getId());
        }
        if (mBookView != null) {
            // The BookView path builds the detail locally, with placeholder translation and
            // appreciation texts, before any load; onBookLoaded pages and displays this same
            // object.
            mBookViewDetail = new BookViewDetail();
            BookViewFanYi fanYi = new BookViewFanYi();
            BookViewFanYi shangXi = new BookViewFanYi();
            fanYi.setCont("暂无翻译");
            shangXi.setCont("暂无赏析");
            mBookViewDetail.setBookView(mBookView);
            mBookViewDetail.setFanYiDetail(fanYi);
            mBookViewDetail.setShangXiDetail(shangXi);

            mPresenter.loadDictionaryDetail(this, mBookView.getBookID());
        }
    }

    /**
     * Redraws everything from mBookViewDetail and needs mBook to be set, since the title reads its
     * base info. Multi-page content opens at page 1 with the progress at 100 / pageCount; the page
     * count and paging flag are taken from the chapter shown, which may come from the cache.
     */
    private void refreshContent() {
        applyTextSize();
        multiPage = mBookViewDetail.isMultiPage();
        if (mBookViewDetail.isMultiPage()) {
            contentText.setText(mBookViewDetail.getPageTextList().get(0));
            pageCount = mBookViewDetail.getPageTextList().size();
            currentPage = 1;
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(100);
            // Integer progress out of 100; with 3 pages the first page shows 100 / 3 = 33.
            progressBar.setProgress((int) (100 / pageCount));
        } else {
            progressBar.setVisibility(View.GONE);
            // Single-page chapters are formatted from the raw content each time, while paged
            // chapters show the page list built by splitPages.
            String contentBodyText = PoemTextUtil
                    .formatPoemText(mBookViewDetail.getBookView().getCont(), "文言文");
            contentText.setText(contentBodyText);
        }

        String titleOfBookView = mBookViewDetail.getBookView().getNameStr();
        // 如果分类参数不为空
        if (!StringUtils.isEmpty(mBookViewDetail.getBookView().getFenlei())) {
            titleOfBookView = mBookViewDetail.getBookView().getFenlei() + " • " + titleOfBookView;
        }
        // Reads mBook's base info, so mBook must be set; a category C and name N in book B give "B
        // • C • N".
        String titleOfBook = mBook.getBookBaseInfo().getNameStr() + " • " + titleOfBookView;
        collapsingToolbar.setTitle(titleOfBook);

        String hiddenTitleTextStr = titleOfBook;
        if (mBookViewDetail.isMultiPage()) {
            // The suffix marks a paged chapter as an excerpt in the hidden title that sharing
            // reads.
            hiddenTitleTextStr += " 节选";
        }

        hiddenTitleText.setText(hiddenTitleTextStr);


        BookViewFanYi fanYiDetail = mBookViewDetail.getFanYiDetail();
        // A non-empty translation payload shows both the annotation and translation tabs, because
        // showAnnotation fills both from one text; the placeholder text from loadData also counts
        // as non-empty.
        if (fanYiDetail != null && !StringUtils.isEmpty(fanYiDetail.getCont())) {
            annotationLayout.setVisibility(View.VISIBLE);
            fanyiLayout.setVisibility(View.VISIBLE);
            String annotationAndTranslation = PoemTextUtil.formatPoemText(fanYiDetail.getCont(), "文言文");
            showAnnotation(annotationAndTranslation);
        } else {
            annotationLayout.setVisibility(View.GONE);
            fanyiLayout.setVisibility(View.GONE);
        }
        BookViewFanYi shangXiDetail = mBookViewDetail.getShangXiDetail();
        // favoriteButton is the appreciation tab's container, bound to the appreciation layout id,
        // so it is shown or hidden with the appreciation text.
        if (shangXiDetail != null && !StringUtils.isEmpty(shangXiDetail.getCont())) {
            favoriteButton.setVisibility(View.VISIBLE);
            String appreciation = PoemTextUtil.formatPoemText(shangXiDetail.getCont(), "文言文");

            shangxiText.setText(appreciation);
        } else {
            favoriteButton.setVisibility(View.GONE);
        }
        // The bottom bar is hidden only when all three extra tabs are gone and the book has no
        // more than one chapter to pick from.
        if (annotationLayout.getVisibility() != View.GONE || fanyiLayout.getVisibility() != View.GONE || favoriteButton.getVisibility() != View.GONE) {

        } else if (mBook.getBookViews().getBookviews().size() != 0 && mBook.getBookViews().getBookviews().size() != 1) {
        } else {
            bottomBar.setVisibility(View.GONE);
        }


        // Every redraw opens on the body tab.
        selectTab(0);
        updateFavoriteState();
        // Reinstalled on each redraw; the listeners read mBookViewDetail when they fire, so they
        // follow the chapter now shown.
        setupReaderListeners();

        // Returns the scroll to the top so a newly chosen chapter starts at its beginning.
        contentScroll.smoothScrollTo(0, 0);
        // The favorite icon shows only for chapter ids other than -1.
        if (mBookViewDetail.getBookView().getId() != -1) {
            favoriteIcon.setVisibility(View.VISIBLE);
        }
    }


    private void setupReaderListeners() {

        // One tap handler for all four text views toggles the bottom bar: if it is shown it hides
        // and the favorite icon goes away, otherwise it shows and the icon comes back unless the
        // id is -1.
        View.OnClickListener readerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_book_content) {
                    if (!mBookViewDetail.isMultiPage()) {
                        if (!barsHidden) {
                            animateBottomBar(1000, 5000);
                            favoriteIcon.setVisibility(View.GONE);
                        } else {
                            animateBottomBar(0, 0);
                            favoriteIcon.setVisibility(mBookViewDetail.getBookView().getId() != -1 ? View.VISIBLE : View.GONE);
                        }
                    } else {
                        // On paged body text a tap first turns the page; only a tap in the middle
                        // third toggles the bars. On a 1080 px screen, x up to 360 goes back, x
                        // from 720 goes forward, and x between them toggles.
                        turnPage(touchX);
                        if (touchX > screenWidth / 3 && touchX < screenWidth * 2 / 3) {
                            if (!barsHidden) {
                                animateBottomBar(1000, 5000);
                                favoriteIcon.setVisibility(View.GONE);
                            } else {
                                animateBottomBar(0, 0);
                                favoriteIcon.setVisibility(mBookViewDetail.getBookView().getId() != -1 ? View.VISIBLE : View.GONE);
                            }
                        }
                    }
                } else {
                    if (!barsHidden) {
                        animateBottomBar(1000, 5000);
                        favoriteIcon.setVisibility(View.GONE);
                    } else {
                        animateBottomBar(0, 0);
                        favoriteIcon.setVisibility(mBookViewDetail.getBookView().getId() != -1 ? View.VISIBLE : View.GONE);
                    }
                }
            }
        };
        contentText.setOnClickListener(readerClickListener);
        annotationText.setOnClickListener(readerClickListener);
        fanyiText.setOnClickListener(readerClickListener);
        shangxiText.setOnClickListener(readerClickListener);


        // The touch listener runs before the view's own touch handling, which fires the click on
        // ACTION_UP, so touchX is set before the click handler reads it.
        contentText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mBookViewDetail.isMultiPage()) {
                        touchX = (int) event.getRawX();
                    }
                }
                // Passing the event on to the view keeps text selection and click handling
                // working.
                return contentText.onTouchEvent(event);
            }
        });
    }


	/**
	 * The two values act only as thresholds: a horizontal magnitude over 300 or a vertical value
	 * over 3000 hides the bar, a vertical value of exactly 3000 does nothing, and anything else
	 * shows it. So (400, 4000) and (1000, 5000) hide, and (0, 0) shows.
	 */
	public void animateBottomBar(int velocityX, int velocityY) {
        if (Math.abs(velocityX) > 300 || velocityY > 3000) {
            if (!barsAnimating && !barsHidden) {
                animateTranslation(bottomBar, 0, barDistance);
            }
        } else if (Math.abs(velocityX) > 300 || velocityY >= 3000) {
            return;
        } else if (!barsAnimating && barsHidden) {
            animateTranslation(bottomBar, barDistance, 0);
        }

    }


    @Override
    public void onBookLoaded(Book book) {
        // Every presenter callback first closes the loading dialog.
        LoadingDialog.dismiss();
        this.mBook = book;
        // Uses mBookViewDetail built in loadData; a formatted body over 1200 characters is split
        // into pages, for example one of 3000 characters.
        String bodyText = PoemTextUtil
                .formatPoemText(mBookViewDetail.getBookView().getCont(), "文言文");
        if (bodyText.length() <= 1200) {
            multiPage = false;
        } else {
            multiPage = true;
            splitPages(bodyText);
        }

        LogUtils.debug(TAG, "isBookViewMultiPage " + " " + multiPage);
        mBookViewDetail.setMultiPage(multiPage);

        // Cached under the chapter id so the chapter picker can reuse it.
        detailCache.put(mBookViewDetail.getBookView().getId(), mBookViewDetail);

        refreshContent();
        // After drawing, it asks for the chapter with the same id; its result comes through
        // onDetailLoaded.
        mPresenter.loadChapter(this, mBookViewDetail.getBookView().getId());
    }


    @Override
    public void onDetailLoaded(BookViewDetail detail) {
        LoadingDialog.dismiss();
        // Drops the BookView extra once its own chapter has arrived.
        if (mBookView != null && mBookView.getId() == detail.getBookView().getId()) {
            mBookView = null;
        }

        mBookViewDetail = detail;

        // A detail with id -1 takes the book's own formatted text as its body and skips the paging
        // check.
        if (mBookViewDetail.getBookView().getId() == -1) {
            mBookViewDetail.getBookView().setCont(PoemTextUtil
                    .formatPoemText(mBook.getBookBaseInfo().getCont(), "文言文"));
        } else {
            String bodyText = PoemTextUtil
                    .formatPoemText(mBookViewDetail.getBookView().getCont(), "文言文");
            if (bodyText.length() <= 1200) {
                multiPage = false;
            } else {
                multiPage = true;
                splitPages(bodyText);
            }

            LogUtils.debug(TAG, "isBookViewMultiPage " + " " + multiPage);
            mBookViewDetail.setMultiPage(multiPage);
        }
        // Stored before the redraw, so the picker sees this chapter as loaded.
        detailCache.put(mBookViewDetail.getBookView().getId(), mBookViewDetail);
        refreshContent();
    }


    @Override
    public void onFanYiLoaded(BookViewFanYi fanYi) {
        LoadingDialog.dismiss();

        // Marks the translation as loaded so later taps on either of its tabs switch tabs without
        // another request.
        mBookViewDetail.setFanYiLoaded(true);

        mBookViewDetail.setFanYiDetail(fanYi);
        detailCache.put(mBookViewDetail.getBookView().getId(), mBookViewDetail);
        showAnnotation(PoemTextUtil.formatPoemText(fanYi.getCont(), "文言文"));


        // Opens the annotation tab if that was the tab last tapped; otherwise it opens the
        // translation tab.
        selectTab(lastTabId == R.id.tv_zhujie ? 1 : 2);
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        lastOffset = offset;

        // The offset runs from 0 when expanded to minus (app bar height minus toolbar height) when
        // collapsed, so alpha goes from 1 to 0. With a range of 2000 and an offset of -1900, alpha
        // is 0.05 and counts as collapsed.
        float alpha = (float) offset / (appBarLayout.getMeasuredHeight() - toolbar.getMeasuredHeight()) + 1;
        authorLayout.setAlpha(alpha);

        titleCollapsed = alpha <= 0.1;
        // The tabs, chapter button and favorite icon work only while the cover is collapsed.
        setNavEnabled(titleCollapsed);

        collapsingToolbar.setCollapsedTitleTextColor(getResources()
                .getColor(titleCollapsed ? R.color.color_poem_title : R.color.color_485882));

        // Offset events can come before the first detail is set, so the view updates wait for it.
        if (mBookViewDetail != null && mBookViewDetail.getBookView() != null) {
            if (titleCollapsed) {
                if (mBookViewDetail.getBookView().getId() != -1 && favoriteIcon.getVisibility() != View.VISIBLE) {
                    favoriteIcon.setVisibility(View.VISIBLE);
                }
                if (multiPage && progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // Collapsing shows the bottom bar with (0, 0), and expanding hides it with (400,
                // 4000).
                animateBottomBar(0, 0);
            } else {
                if (favoriteIcon.getVisibility() != View.GONE) {
                    favoriteIcon.setVisibility(View.GONE);
                }
                if (multiPage && progressBar.getVisibility() != View.GONE) {
                    progressBar.setVisibility(View.GONE);
                }
                animateBottomBar(400, 4000);
            }
        }
    }


    @Override
    public void showMessage(String imageFilePath) {
        LoadingDialog.dismiss();
        SharePicUtil.shareImage(this, imageFilePath);
    }

    @Override
    public void showDialog(String message, String tag) {
        LoadingDialog.dismiss();
        // The tag picks where an error goes: "fanyi" writes it into both tabs that share the
        // translation payload, "shangxi" into the appreciation tab, and any other tag shows the
        // message as a toast.
        if (tag.equals("fanyi")) {
            fanyiText.setText("好像出问题了哦");
            annotationText.setText("好像出问题了哦");
            selectTab(lastTabId == R.id.tv_zhujie ? 1 : 2);
        } else if (tag.equals("shangxi")) {
            shangxiText.setText("好像出问题了哦");
            selectTab(3);
        } else {
            ToastUtils.show(this, message);
        }
    }

    @Override
    public void updateLoadState(boolean isFavorite, boolean success) {
        LoadingDialog.dismiss();
        String toastMessage;
        if (isFavorite) {
            toastMessage = success ? "收藏成功！" : "收藏失败！";
            // An add posts a FavoriteEvent whether or not it succeeded, and the icon is activated
            // only on success.
            org.greenrobot.eventbus.EventBus.getDefault().post(new FavoriteEvent(false, null));
            favoriteIcon.setActivated(success);
        } else {
            toastMessage = success ? "取消收藏成功！" : "取消收藏失败！";
            // After a removal the icon stays activated only if the removal failed, and the event
            // carrying the removed item is posted only on success.
            favoriteIcon.setActivated(!success);
            if (success) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new FavoriteEvent(true, buildShareInfo()));
            }
        }
        ToastUtils.show(this, toastMessage);
    }

    @Override
    public void onFanYiSelected(BookViewFanYi shangXi) {
        LoadingDialog.dismiss();
        // Marks the appreciation as loaded so later taps on its tab skip the request.
        mBookViewDetail.setShangXiLoaded(true);
        mBookViewDetail.setShangXiDetail(shangXi);
        detailCache.put(mBookViewDetail.getBookView().getId(), mBookViewDetail);
        shangxiText.setText(PoemTextUtil.formatPoemText(shangXi.getCont(), "文言文"));
        selectTab(3);
    }


    /**
     * Builds the record used to add, remove and look up favorites, so all three match on the same
     * fields. The title follows refreshContent's "book • category • name" format, and the type is
     * 2 with the chapter id as typeId.
     */
    private FavoriteItem buildShareInfo() {
        FavoriteItem mFavoriteItemShareInfo = new FavoriteItem();
        String contentTitle = mBookViewDetail.getBookView().getNameStr();
        if (!StringUtils.isEmpty(mBookViewDetail.getBookView().getFenlei())) {
            contentTitle = mBookViewDetail.getBookView().getFenlei() + " • " + contentTitle;
        }
        contentTitle = mBook.getBookBaseInfo().getNameStr() + " • " + contentTitle;
        mFavoriteItemShareInfo.setName(contentTitle);
        String contentAuthor = mBookViewDetail.getBookView().getAuthor();
        mFavoriteItemShareInfo.setAuthor(contentAuthor);
        String poemContentText = mBookViewDetail.getBookView().getCont();
        poemContentText = PoemTextUtil.formatPoemText(poemContentText, "文言文");

        // Keeps the first two sentences split on "。" and ends each again with it: "A。B。C。" gives
        // "A。B。". With no "。" in the text the whole text gets one appended.
        String[] pageTextSplits = poemContentText.split("。");
        String contentText = pageTextSplits[0] + "。";
        if (pageTextSplits.length > 1) {
            contentText += pageTextSplits[1] + "。";
        }
        // Line breaks, spaces and doubled ideographic spaces are removed so the stored excerpt is
        // one run of text.
        contentText = contentText.replace("\n", "");
        contentText = contentText.replace(" ", "");
        contentText = contentText.replace("\u3000\u3000", "");
        mFavoriteItemShareInfo.setCont(contentText);
        mFavoriteItemShareInfo.setType(2);
        mFavoriteItemShareInfo.setTypeId(mBookViewDetail.getBookView().getId());
        return mFavoriteItemShareInfo;
    }


    private void showChapterList() {
        ViewGroup.MarginLayoutParams toolbarParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();

        // The top of the popup is measured as the toolbar height plus the status-bar margin set in
        // setupToolbar.
        int popupY = toolbar.getMeasuredHeight() + toolbarParams.topMargin;
        final View contentView = getLayoutInflater()
                .inflate(R.layout.dialog_book_chapter, null, false);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_chapter_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        List<BookView> bookViews = mBook.getBookViews().getBookviews();
        int currentChapter = 0;
        // Marks the chapter now shown as selected, by changing the flag on the book's own BookView
        // objects, and remembers its index for scrolling.
        for (int i = 0; i < bookViews.size(); i++) {

            if (mBookViewDetail.getBookView().getId() == bookViews.get(i).getId()) {
                bookViews.get(i).setSelected(true);
                currentChapter = i;
            } else {
                bookViews.get(i).setSelected(false);
            }
        }

        final BookViewAdapter bookViewAdapter = new BookViewAdapter(R.layout.item_dialog_book_chapter, bookViews);
        recyclerView.setAdapter(bookViewAdapter);
        recyclerView.clearFocus();
        recyclerView.smoothScrollToPosition(currentChapter);

        // For a 1080x1920 screen with popupY 200 and a 150 px bottom bar, the popup is 648 by 1170
        // px, placed 10 px from the left at y 400.
        int width = screenWidth * 3 / 5;
        int height = screenHeight - popupY * 3 - bottomBar.getMeasuredHeight();

        final PopupWindow popupWindow = new PopupWindow(contentView, width, height, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.PopWindowAnimationFadeLeftIn);
        popupWindow.showAtLocation(toolbar, Gravity.TOP | Gravity.LEFT, 10, popupY * 2);

        bookViewAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View v, int position) {
                popupWindow.dismiss();
                if (mBookView != null
                        && mBookView.getId() == ((BookView) bookViewAdapter.getItem(position)).getId()) {
                    mPresenter.loadChapter(BookDetailActivity.this, ((BookView) bookViewAdapter.getItem(position)).getId());
                }
                // A cached chapter is swapped in directly, and choosing the one already shown does
                // nothing. An uncached chapter is requested, and onDetailLoaded shows it.
                if (detailCache.containsKey(((BookView) bookViewAdapter.getItem(position)).getId())) {
                    if (mBookViewDetail.getBookView().getId() != ((BookView) bookViewAdapter.getItem(position)).getId()) {
                        mBookViewDetail = detailCache.get(((BookView) bookViewAdapter.getItem(position)).getId());
                        refreshContent();
                    }
                } else {
                    mPresenter.loadChapter(BookDetailActivity.this, ((BookView) bookViewAdapter.getItem(position)).getId());
                }
            }
        });
    }

    private void updateFavoriteState() {
        // Chapters with id -1 cannot be favorites, so the icon is hidden and no database check is
        // made.
        if (mBookViewDetail.getBookView().getId() == -1) {
            favoriteIcon.setVisibility(View.GONE);
            return;
        }
        PoemDao dao = new PoemDao(this);
        // The icon's activated state mirrors the stored favorite, and the tv_favorite click reads
        // it to choose between removing and adding.
        boolean isFavorite = dao.isFavorite(buildShareInfo());
        favoriteIcon.setActivated(isFavorite);
    }

    @Override
    public void onActionItemClick(String operation, String selectedText) {
        if (operation.equals("全选")) {
            UmengAnalytics.onEvent(this, "um_027");
        }
        if (operation.equals("复制")) {
            UmengAnalytics.onEvent(this, "um_028");
        }

        if (operation.equals("翻译")) {
            UmengAnalytics.onEvent(this, "um_029");
            // Spaces are removed, and only selections of 1 to 4 characters are looked up in the
            // dictionary database.
            selectedText = selectedText.replaceAll(" ", "");
            if (!StringUtils.isEmpty(selectedText) && selectedText.length() <= 4) {
                Map<String, String> search = dbHelper.lookup(selectedText);
                if (search != null) {
                    String listText = "";
                    for (Map.Entry<String, String> entry : search.entrySet()) {
                        // Each key and meaning is formatted, and entries are separated by blank
                        // lines.
                        listText += PoemTextUtil.appendCircledBreaks(entry.getKey(), entry.getValue());
                        listText += "\n\n\n";
                    }
                    // A result made only of line breaks counts as no match and shows the no-result
                    // text.
                    if (!StringUtils.isEmpty(listText.replaceAll("\n", ""))) {
                        showFanyiPopup(listText);
                    } else {
                        showFanyiPopup("没有结果");
                    }
                } else {
                    showFanyiPopup("没有结果");
                }
            } else {
                showFanyiPopup("没有结果");
            }
        }

        if (operation.equals("分享")) {
            UmengAnalytics.onEvent(this, "um_030");
            // A cached image matching the current hidden title and author text is shared directly;
            // otherwise the presenter renders a new one from the title and body views.
            if(SharePicUtil.cachedImageExists(
                    hiddenTitleText.getText().toString(),
                    authorText.getText().toString())) {
                SharePicUtil.shareCachedImage(
                        this,
                        hiddenTitleText.getText().toString(),
                        authorText.getText().toString());
            } else {
                mPresenter.share(this, authorText.getText().toString(),
                        "文言文", hiddenTitleText, contentText);
            }
        }
    }

    private void showFanyiPopup(String text) {
        ViewGroup.MarginLayoutParams toolbarParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        // Uses the same vertical placement as the chapter list but sits at the right and is 3/4 of
        // the screen wide.
        int offsetY = toolbar.getMeasuredHeight() + toolbarParams.topMargin;
        final View contentView = getLayoutInflater().inflate(R.layout.dialog_hanzi_fanyi, null, false);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        SelectableTextView textView = (SelectableTextView) contentView.findViewById(R.id.tv_content);
        textView.setText(text);
        // The no-result message is centered and not justified.
        if (text.contains("没有结果")) {
            textView.setTextJustify(false);
            textView.setGravity(Gravity.CENTER);
        }

        int width = screenWidth * 3 / 4;
        int height = screenHeight - offsetY * 3 - bottomBar.getMeasuredHeight();

        final PopupWindow popupWindow = new PopupWindow(contentView, width, height, true);
        popupWindow.setFocusable(true);
        // Unlike the chapter list, touches outside do not close this popup.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.PopWindowAnimationFadeRightIn);
        popupWindow.showAtLocation(toolbar, Gravity.TOP | Gravity.RIGHT, 10, offsetY * 2);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Indexes 0 to 3 are body, annotation, translation and appreciation; the chosen tab is
     * highlighted and only its text view is visible.
     */
    private void selectTab(int index) {
        contentTab.setSelected(index == 0);
        annotationTab.setSelected(index == 1);
        fanyiTab.setSelected(index == 2);
        shangxiTab.setSelected(index == 3);

        contentTab.setTextColor(getResources().getColor(index == 0 ? R.color.colorAccent : R.color.color_poem_content));
        annotationTab.setTextColor(getResources().getColor(index == 1 ? R.color.colorAccent : R.color.color_poem_content));
        fanyiTab.setTextColor(getResources().getColor(index == 2 ? R.color.colorAccent : R.color.color_poem_content));
        shangxiTab.setTextColor(getResources().getColor(index == 3 ? R.color.colorAccent : R.color.color_poem_content));

        contentText.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        annotationText.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        fanyiText.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        shangxiText.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_chapter:
                UmengAnalytics.onEvent(this, "um_022");
                showChapterList();
                break;
            case R.id.tv_content:
                UmengAnalytics.onEvent(this, "um_023");
                selectTab(0);
                break;
            case R.id.tv_zhujie:
                UmengAnalytics.onEvent(this, "um_024");

                // Chapters with id -1 ignore the annotation, translation and appreciation tabs.
                if (mBookViewDetail.getBookView().getId() == -1) {
                    break;
                }
                // Recorded before the request so the callback opens this tab.
                lastTabId = R.id.tv_zhujie;
                if (mBookViewDetail.isFanYiLoaded()) {
                    selectTab(1);
                    break;
                }
                // Annotation and translation share one payload, so either tab triggers the same
                // load.
                mPresenter.loadFanYi(this, mBookViewDetail.getFanYiDetail().getId());
                break;
            case R.id.tv_fanyi:
                UmengAnalytics.onEvent(this, "um_025");
                if (mBookViewDetail.getBookView().getId() == -1) {
                    break;
                }
                lastTabId = R.id.tv_fanyi;
                if (mBookViewDetail.isFanYiLoaded()) {
                    selectTab(2);
                    break;
                }
                mPresenter.loadFanYi(this, mBookViewDetail.getFanYiDetail().getId());
                break;
            case R.id.tv_shangxi:
                UmengAnalytics.onEvent(this, "um_026");
                if (mBookViewDetail.getBookView().getId() == -1) {
                    break;
                }
                // The appreciation tab opens at once, showing its current text until
                // onFanYiSelected replaces it.
                selectTab(3);
                if (mBookViewDetail.isShangXiLoaded()) {
                    break;
                }
                mPresenter.loadShangxi(this, mBookViewDetail.getShangXiDetail().getId());
                break;
            case R.id.tv_favorite:
               // The activated state set by updateFavoriteState and updateLoadState decides
               // between removing and adding.
               if (favoriteIcon.isActivated()) {
                    mPresenter.removeFavorite(this, buildShareInfo());
                } else {
                   UmengAnalytics.onEvent(this, "um_021_1");
                    mPresenter.addFavorite(this, buildShareInfo());
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate before the activity is torn down.
        closeDatabase();
        super.onDestroy();
    }


    private void animateTranslation(final View view, float origin, float target) {
        float delta = target - origin;
        // Runs only when the move matches the state: hiding (delta above 0) while shown, or
        // showing (delta below 0) while hidden. Other requests are dropped.
        if ((!barsHidden && delta > 0) | (barsHidden && delta < 0)) {
            barsAnimating = true;
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", origin, target);
            // Runs for 300 ms; barsHidden changes only when it ends, so the state is known only
            // after the animation.
            animator.setDuration(300);
            animator.start();

            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    barsHidden = !barsHidden;
                    barsAnimating = false;
                }
            });
        }
    }


	private void setNavEnabled(boolean enabled) {
        // Changes only the views whose enabled state differs from the request.
        if (chapterText.isEnabled() != enabled) {
            chapterText.setEnabled(enabled);
        }
        if (contentTab.isEnabled() != enabled) {
            contentTab.setEnabled(enabled);
        }
        if (annotationTab.isEnabled() != enabled) {
            annotationTab.setEnabled(enabled);
        }
        if (fanyiTab.isEnabled() != enabled) {
            fanyiTab.setEnabled(enabled);
        }
        if (shangxiTab.isEnabled() != enabled) {
            shangxiTab.setEnabled(enabled);
        }
        if (favoriteIcon.isEnabled() != enabled) {
            favoriteIcon.setEnabled(enabled);
        }
    }

    /**
     * Splits the combined translation payload at the first "注释". The text before it goes to the
     * translation tab, the rest to the annotation tab. For "A注释B注释C" the tabs get "A" and "B注释C";
     * for "A注释" the annotation tab is empty.
     */
    private void showAnnotation(String text) {
        String annotationStr = "";
        String fanyiStr = "";
        if (text.contains("注释")) {
            // Split with a limit of 2, so only the first "注释" divides the text.
            annotationStr = text.split("注释", 2)[1];
            fanyiStr = text.split("注释", 2)[0];
        } else {
            annotationStr = "暂无注解";
            fanyiStr = text;
        }
        annotationText.setText(annotationStr);
        fanyiText.setText(fanyiStr);
    }

    private void turnPage(int touchXAxis) {
        // Taps in the right third move forward and taps in the left third move back; the middle
        // third leaves the page as it is.
        if (touchXAxis >= screenWidth * 2 / 3) {
            if (currentPage == pageCount) {
                ToastUtils.show(this, "已是最后一页");
            } else {
                currentPage++;
                contentText.setText(mBookViewDetail.getPageTextList().get(currentPage - 1));
                contentText.postInvalidate();
                // Progress is the share of pages reached; page 2 of 3 gives 100 * 2 / 3 = 66.
                progressBar.setProgress((int) (100 * currentPage / pageCount));
                // Each page turn starts the new page at the top.
                contentScroll.scrollTo(0, 0);
            }
        }

        if (touchXAxis <= screenWidth / 3) {
            if (currentPage == 1) {
                ToastUtils.show(BookDetailActivity.this, "已是第一页");
            } else {
                currentPage--;
                contentText.setText(mBookViewDetail.getPageTextList().get(currentPage - 1));
                contentText.postInvalidate();
                progressBar.setProgress((int) (100 * currentPage / pageCount));

                contentScroll.scrollTo(0, 0);
            }
        }

    }

    private void splitPages(String contentText) {
        List<String> result = new ArrayList<>();
        int maxPageNum = 1200;
        int minPageNum = maxPageNum / 2;
        String pageSeparateFlag = "\n";
        String[] split = contentText.split(pageSeparateFlag);
        // Bodies of fewer than 4 lines stay on one page whatever their length; trailing empty
        // lines are dropped by split.
        if (split.length < 4) {
            result.add(contentText);
        } else {
            // The page buffer starts with a line break, so the first page begins with an empty
            // line.
            String subLeftText = pageSeparateFlag;
            for (int i = 0; i < split.length; i++) {
                LogUtils.debug(TAG, "sub text : " + split[i]);
                // A page is closed before adding a line only when the buffer is already over 600
                // characters and the line would push it past 1200. So a single long line can make
                // a page longer than 1200. With 500-character lines the buffer is 502, then 1003,
                // and the third line closes a page of 1003 characters.
                if (subLeftText.length() > minPageNum && (subLeftText + split[i]).length() > maxPageNum) {
                    result.add(subLeftText);
                    subLeftText = "";
                }
                subLeftText = subLeftText + split[i] + pageSeparateFlag;
                // The last line always closes the final page, even if it is short.
                if (i == split.length - 1) {
                    result.add(subLeftText);
                    subLeftText = "";
                }
            }
        }
        // Writes into mBookViewDetail, so it must be set first; the callbacks then store the paged
        // detail in the cache.
        pageCount = result.size();
        mBookViewDetail.setPageTextList(result);
    }

    private void applyTextSize() {
        // Applies the saved text size, in dp, to all four text views on each redraw.
        int textSize = ReadPrefs.getTextSize();
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        fanyiText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        shangxiText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        annotationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Removed while paused, so collapse and expand changes are not handled while the screen is
        // paused.
        appBar.removeOnOffsetChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added back on each resume, pairing with the removal in onPause so the listener is never
        // registered twice.
        appBar.addOnOffsetChangedListener(this);
    }
}
