/*
 * Shows one book in a horizontal reader: a cover card with title and author that slides away from
 * the chapter text, plus tabs for content, annotation, translation and appreciation. It is
 * launched with either a whole Book or a single BookView, asks BookDetailPresenter for data, and
 * gets results back through the BookDetailListener callbacks, which store each chapter's
 * BookViewDetail in detailCache and redraw through refreshContent. Long chapters are split into
 * pages; a tap on the outer thirds of the text turns pages, or moves to the next or previous
 * chapter at a page edge. A tap elsewhere toggles the slide-away bars. Entries with id -1 get no
 * favorite button, no share layout and no annotation, translation or appreciation tabs.
 */
package app.jalmeto.com.poems.books.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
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
import app.jalmeto.com.poems.widget.JustifyTextView;
import app.jalmeto.com.poems.widget.VerticalSlideCoverView;
import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.utils.StatusBarUtils;
import app.zengpu.com.utilskit.utils.StringUtils;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;
import app.zengpu.com.utilskit.widget.prompt.ToastUtils;
import app.zengpu.com.utilskit.widget.textView.SelectableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书籍阅读详情页
 */
public class BookDetailHorienActivity extends BaseActivity implements View.OnClickListener, BookDetailListener, VerticalSlideCoverView.OnOffsetChangedListener {
    private static final String TAG = "BookDetailHorienActivity";
    /**
     * View references, all filled by bindViews in onCreate before any other method reads them.
     */
    ImageView backButton;
    TextView favoriteButton;
    LinearLayout shareFavoriteLayout;
    RelativeLayout topBar;
    TextView authorVerified;
    RelativeLayout authorLayout;
    RelativeLayout bookContentLayout;
    TextView bookTitle;
    TextView bookTitleInvisible;
    TextView bookTitleSmall;
    TextView chapterButton;
    TextView contentTab;
    TextView annotationTab;
    TextView translationTab;
    TextView appreciationTab;
    RelativeLayout annotationLayout;
    RelativeLayout translationLayout;
    RelativeLayout appreciationLayout;
    SelectableTextView contentText;
    JustifyTextView annotationText;
    JustifyTextView translationText;
    JustifyTextView appreciationText;
    CardView coverCard;
    CardView bottomBarCard;
    TextView pageIndicator;
    VerticalSlideCoverView coverView;
    ScrollView contentScrollView;
    RelativeLayout rootLayout;

    /**
     * Set from the "Book" extra, or later by onBookLoaded; refreshContent, selectTab and
     * navigateChapter all dereference it, so it must be present before any chapter is drawn.
     */
    private Book book;
    /**
     * Set only for a BookView launch, and cleared in onDetailLoaded once that entry's full detail
     * arrives; while it is non-null, chapter jumps to its id always ask the presenter again.
     */
    private BookView bookView;
    /**
     * The chapter currently on screen; most handlers read its BookView id, page list and loaded
     * flags.
     */
    private BookViewDetail detail;
    /**
     * Chapter details keyed by BookView id, so returning to a visited chapter redraws from memory
     * instead of reloading.
     */
    private Map<Integer, BookViewDetail> detailCache;

    /**
     * False while the bottom bar and status bar are on screen and true once the hiding animation
     * has ended; it is flipped only in the bottom bar's animation end listener.
     */
    private boolean barShown = false;
    /**
     * True while the bottom bar animation runs; updateBarsState ignores requests during that time
     * so a second tap cannot start a competing animation.
     */
    private boolean barAnimating = false;
    /**
     * Translation in pixels for the bottom bar; the status bar and the share/favorite layout move
     * by half of it (250).
     */
    private float slideDistance = 500;
    private int screenWidth, screenHeight;
    private BookDetailPresenter presenter;
    /**
     * View id of the last annotation or translation tab pressed, 0 before any press; callbacks use
     * it to decide which of those two tabs to open.
     */
    private int lastTabId = 0;

    //分页
    private int pageCount = 1;
    /**
     * Both pageCount and this are 1-based: with three pages currentPage runs 1..3 and the text
     * shown is getPageTextList().get(currentPage - 1).
     */
    private int currentPage = 1;
    /**
     * Scratch flag set while measuring a chapter and copied into the detail with setMultiPage; the
     * detail's flag is what drawing code reads.
     */
    private boolean multiPage = false;    //判断当前书籍是否为分页类型
    /**
     * Raw screen X of the last finger-up on the content text, recorded by the touch listener
     * before the click listener reads it.
     */
    private int touchX = 0;

    //Bar 显示 隐藏状态记录
    private boolean barVisibleRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be bound before margins, card styling, font size and book info
        // are applied, and the cache must exist before any presenter callback can store into it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail_horienzinal);
        detailCache = new HashMap<>();
        // Opens the database used by the selection "translate" lookup in onActionItemClick;
        // onDestroy closes it.
        openHanziDatabase();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        // Only one of the two extras is put by each launch method, so exactly one of book and
        // bookView is normally non-null here.
        book = (Book) getIntent().getSerializableExtra("Book");
        bookView = (BookView) getIntent().getSerializableExtra("BookView");
        presenter = new BookDetailPresenter(this);
        bindViews();
        applyStatusBarMargin();
        initCoverAnimation();
        applyFontSize();
        bindBookInfo();
    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate before the base class tears down.
        closeDatabase();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 收藏状态更新
     */
    private void updateFavoriteState() {
        // Entries with id -1 cannot be favorited, so the button is hidden for them.
        if (detail.getBookView().getId() == -1) {
            favoriteButton.setVisibility(View.GONE);
        } else {
            favoriteButton.setVisibility(View.VISIBLE);
            // The button's activated state mirrors whether the database already holds a record
            // built exactly as buildFavoriteRecord builds it; the favorite click handler reads
            // this state to choose add or remove.
            boolean isCollect = new PoemDao(BookDetailHorienActivity.this).isFavorite(buildFavoriteRecord());
            favoriteButton.setActivated(isCollect);
        }
    }

    /**
     * 生成当前诗歌收藏Item项
     */
    private FavoriteItem buildFavoriteRecord() {
        FavoriteItem favoriteItem = new FavoriteItem();
        // The record's name is "book name • category • chapter name", or "book name • chapter
        // name" when the category is empty.
        String fenLei = detail.getBookView().getNameStr();
        if (!StringUtils.isEmpty(detail.getBookView().getFenlei())) {
            fenLei = detail.getBookView().getFenlei() + " • " + fenLei;
        }
        String type = book.getBookBaseInfo().getNameStr() + " • " + fenLei;
        favoriteItem.setName(type);
        favoriteItem.setAuthor(detail.getBookView().getAuthor());
        // The preview keeps at most the first two sentences ending in "。": "甲。乙。丙。" splits into
        // three parts and becomes "甲。乙。", while text without "。" becomes the whole text plus one
        // "。".
        String[] split = PoemTextUtil.formatPoemText(detail.getBookView().getCont(), "文言文").split("。");
        String text;
        if (split.length > 1) {
            text = split[0] + "。" + split[1] + "。";
        } else {
            text = split[0] + "。";
        }
        text = text.replace("\n", "").replace(" ", "").replace("\u3000\u3000", "");
        favoriteItem.setCont(text);
        // Type 2 and the BookView id identify the record when it is stored, checked or removed.
        favoriteItem.setType(2);
        favoriteItem.setTypeId(detail.getBookView().getId());
        return favoriteItem;
    }

    /**
     * 绑定内容点击与触摸监听
     */
    private void bindContentListeners() {
        // On the main content a tap in the left or right third turns the page and a tap in the
        // middle third toggles the bars; with a width of 1080, x ≤ 360 and x ≥ 720 turn pages.
        // Taps on the other three text views always toggle the bars.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.tv_book_content) {
                    if (touchX <= screenWidth / 3 || touchX >= screenWidth * 2 / 3) {
                        turnPage(touchX);
                    } else {
                        setBarVisible(!barShown); //切换Menu
                    }
                } else {
                    setBarVisible(!barShown); //切换Menu
                }
            }
        };
        contentText.setOnClickListener(listener);
        annotationText.setOnClickListener(listener);
        translationText.setOnClickListener(listener);
        appreciationText.setOnClickListener(listener);
        /**
         * 获取在屏幕的位置
         */
        contentText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP is recorded because the click is delivered from onTouchEvent on
                // that same event; storing touchX first means the click listener sees this tap's
                // position, not the previous one.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchX = (int) event.getRawX();
                }
                // Passing the event on to the view's own handler keeps clicks and text selection
                // working; the listener only observes.
                return contentText.onTouchEvent(event);
            }
        });
    }

    /**
     * 章节选择Popup
     */
    private void showChapterPopup() {
        //Popup 定位
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topBar.getLayoutParams();
        // The top bar height plus its status-bar margin is the unit for placing the popup: it
        // appears two units below the top and its height leaves three units plus the bottom bar
        // free.
        int lpHeight = topBar.getMeasuredHeight() + layoutParams.topMargin;

        View contentView = getLayoutInflater().inflate(R.layout.dialog_book_chapter, null, false);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        RecyclerView chapterList = (RecyclerView) contentView.findViewById(R.id.rv_chapter_list);
        chapterList.setLayoutManager(new LinearLayoutManager(this));
        // Selection flags are written onto the book's own BookView objects, so the adapter
        // highlights the current chapter and the list scrolls to it.
        List<BookView> bookviews = book.getBookViews().getBookviews();
        int scrollIndex = 0;
        for (int i = 0; i < bookviews.size(); i++) {
            if (detail.getBookView().getId() == bookviews.get(i).getId()) {
                bookviews.get(i).setSelected(true);
                scrollIndex = i;
            } else {
                bookviews.get(i).setSelected(false);
            }
        }
        final BookViewAdapter adapter = new BookViewAdapter(R.layout.item_dialog_book_chapter, bookviews);
        chapterList.setAdapter(adapter);
        chapterList.clearFocus();
        chapterList.smoothScrollToPosition(scrollIndex);
        int width = screenWidth * 3 / 5;
        // Example: screen height 1920, top bar 150 plus margin 60 gives 210, bottom bar 200, so
        // the height is 1920 - 630 - 200 = 1090 and the popup is shown at x 10, y 420.
        int height = screenHeight - lpHeight * 3 - bottomBarCard.getMeasuredHeight();
        final PopupWindow popupWindow = new PopupWindow(contentView, width, height, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.PopWindowAnimationFadeLeftIn);
        popupWindow.showAtLocation(topBar, Gravity.TOP | Gravity.LEFT, 10, lpHeight * 2);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter baseAdapter, View view, int pos) {
                popupWindow.dismiss();
                // While the launch BookView has not yet been replaced by its full detail, picking
                // that entry asks the presenter for it regardless of the cache.
                if (bookView != null && bookView.getId() == ((BookView) adapter.getItem(pos)).getId()) {
                    presenter.loadChapter(BookDetailHorienActivity.this, ((BookView) adapter.getItem(pos)).getId());
                }
                // A cached chapter other than the current one is swapped in and redrawn directly;
                // picking the current chapter again does nothing; an uncached chapter is requested
                // and drawn when its callback arrives.
                if (detailCache.containsKey(((BookView) adapter.getItem(pos)).getId())) {
                    if (detail.getBookView().getId() != ((BookView) adapter.getItem(pos)).getId()) {
                        detail = detailCache.get(((BookView) adapter.getItem(pos)).getId());
                        refreshContent();
                    }
                } else {
                    presenter.loadChapter(BookDetailHorienActivity.this, ((BookView) adapter.getItem(pos)).getId());
                }
            }
        });
    }

    /**
     * 底部工具栏移入移出动画
     *
     * @param view
     * @param startY 动画开始 移动Y坐标
     * @param endY   动画结束 移动Y坐标
     */
    private void animateSlideUp(final View view, float startY, float endY) {
        float fromY = startY;
        float toY = endY;
        float dist = toY - fromY;
        boolean forward = true;
        // The move only runs if it matches the current state: hiding (barShown false) must move
        // down, with positive distance, and showing (barShown true) must move up; any other call
        // leaves the view where it is.
        if (!barShown && dist > 0 || barShown && dist < 0) {
            forward = true;
        } else {
            forward = false;
        }
        if (forward) {
            barAnimating = true;
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
            animator.setDuration(300);
            animator.start();
            // The state flips only at the end of the animation, so while it runs barShown still
            // holds the old state and barAnimating blocks new requests.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    barShown = !barShown;
                    barAnimating = false;
                    // On SDK 19 and lower, once the bar is back on screen it is shifted down by
                    // 1.1 times its card elevation instead of resting at 0.
                    if (!barShown && Build.VERSION.SDK_INT <= 19) {
                        bottomBarCard.setTranslationY(bottomBarCard.getCardElevation() * 1.1f);
                    }
                }
            });
        }
    }

    public static void launchWithBook(final AppCompatActivity activity,
                                      Book book, View transitionView) {
        // Uses the poem name transition string so the given view animates into this screen as a
        // shared element.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, transitionView,
                activity.getString(R.string.transition_string_poem_name));
        Intent intent = new Intent(activity, BookDetailHorienActivity.class);
        intent.putExtra("Book", book);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    /**
     * 有动画，得有共享元素
     *
     * @param activity
     * @param book
     * @param sharedViews
     */
    public static void launchWithSharedElements(final AppCompatActivity activity, Book book,
                                                List<Pair<View, String>> sharedViews) {
        // Only the first two pairs are used, so the list must hold at least two entries.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity,
                sharedViews.get(0),
                sharedViews.get(1)
        );

        Intent intent = new Intent(activity, BookDetailHorienActivity.class);
        intent.putExtra("Book", book);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    public static void launchWithBookView(final AppCompatActivity activity,
                                          BookView bookView, View transitionView) {
        // Same as launchWithBook but passes a single BookView; bindBookInfo then builds a
        // placeholder detail and loads the book by that entry's book id.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, transitionView,
                activity.getString(R.string.transition_string_poem_name));
        Intent intent = new Intent(activity, BookDetailHorienActivity.class);
        intent.putExtra("BookView", bookView);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    /**
     * 设置工具条隐藏状态
     *
     * @param req
     */
    private void setBarVisible(boolean req) {
        // A true request hides the bars and false shows them; the request is remembered so
        // refreshContent can reapply it after a chapter change.
        updateBarsState(req);
        barVisibleRequested = req;
    }

    /**
     * 动画 - 上部分移入移出动画
     *
     * @param view   动画目标View
     * @param startY 动画开始移动的Y坐标
     * @param endY   动画结束移动的Y坐标
     */
    private void animateSlideDown(View view, float startY, float endY) {
        float fromY = startY;
        float toY = endY;
        float dist = toY - fromY;
        boolean forward = true;
        // Mirror of animateSlideUp's rule for the status bar: hiding must move up, showing must
        // move down. It reads barShown before the bottom bar's animation flips it, so both bars
        // judge the same state.
        if (!barShown && dist < 0 || barShown && dist > 0) {
            forward = true;
        } else {
            forward = false;
        }
        if (forward) {
            LogUtils.debug("CustomStatusBar", "CustomStatusBar anim");
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
            animator.setDuration(300);
            animator.start();
        }
    }

    /**
     * 分页
     *
     * @param text
     */
    private void splitIntoPages(String text) {
        // Pages are built from whole lines; the first page starts with the "\n" held in
        // currentText.
        List<String> pageList = new ArrayList<>();
        String currentText = "\n";

        String[] subText = text.split("\n");
        // String.split drops trailing empty strings, so text with fewer than three non-trailing
        // lines stays one page whatever its length.
        if (subText.length < 3) {
            pageList.add(text);
        } else {
            for (int i = 0; i < subText.length; i++) {
                LogUtils.debug(TAG, "sub text : " + subText[i]);
                // A page is closed only when it already holds more than 325 characters and adding
                // the next line would pass 650. Example with 300-character lines: 1 + 301 = 302,
                // then 603 since 302 is not over 325, then 603 + 300 passes 650, so the page of
                // 603 is closed and the next page starts with that line. A page under 326
                // characters takes the next line whatever its length.
                if (currentText.length() > 325 && (currentText + subText[i]).length() > 650) {
                    pageList.add(currentText);
                    currentText = "";
                }
                currentText += subText[i] + "\n";
                if (i == (subText.length - 1)) {
                    pageList.add(currentText);
                }
            }
        }
        // Stores the page list on the current detail, so callers must set detail to the chapter
        // being split before calling.
        pageCount = pageList.size();
        detail.setPageTextList(pageList);
    }

    /**
     * @param isUp true 下一章 false上一章
     */
    private void navigateChapter(boolean isUp) {
        // Ids are compared, not indexes, to detect the ends; indexOfBookView then gives the list
        // position to step from.
        List<BookView> views = book.getBookViews().getBookviews();
        int currentId = detail.getBookView().getId();
        int lastBookViewId = views.get(views.size() - 1).getId();
        // When the first entry has id -1, the "first" chapter is the entry after it, so going back
        // from that chapter shows the first-page toast instead of moving onto the id -1 entry.
        // Example: ids [-1, 10, 11] at id 10 stays put; at id 11 it moves to 10.
        int firstBookViewId = views.get(views.get(0).getId() == -1 ? 1 : 0).getId();
        int index = indexOfBookView(currentId);
        int loadId;
        if (isUp) {
            if (currentId != lastBookViewId) {
                ToastUtils.show(this, "下一章：" + views.get(index + 1).getNameStr());
                loadId = views.get(index + 1).getId();
            } else {
                loadId = currentId;
                ToastUtils.show(this, "已至书末，您终于阅读完了！");
            }
        } else {
            if (currentId != firstBookViewId) {
                if (currentId != -1) {
                    ToastUtils.show(this, "上一章：" + views.get(index - 1).getNameStr());
                    loadId = views.get(index - 1).getId();
                } else {
                    loadId = currentId;
                }
            } else {
                loadId = currentId;
                ToastUtils.show(this, "已是第一页了哟...");
            }
        }
        // Nothing is loaded when the target equals the current id; otherwise a cached chapter is
        // swapped in and redrawn, and an uncached one is requested.
        if (loadId != currentId) {
            // The launch BookView, while still pending, is always requested again, as in the
            // chapter popup.
            if (bookView != null && bookView.getId() == loadId) {
                presenter.loadChapter(this, loadId);
            }
            if (detailCache.containsKey(loadId)) {
                if (detail.getBookView().getId() != loadId) {
                    detail = detailCache.get(loadId);
                    refreshContent();
                }
            } else {
                presenter.loadChapter(this, loadId);
            }
        }
    }

    /**
     * 翻译与注释
     */
    private void setAnnotationAndTranslation(String text) {
        // Example: "甲注释乙注释丙" gives translation "甲" and annotation "乙注释丙", because the split limit
        // of 2 keeps any later markers inside the annotation.
        if (text.contains("注释")) {
            // Text before the first "注释" is the translation, and the rest is the annotation. If
            // "注释" only ends the text, the annotation falls back to "暂无注解".
            String[] strings = text.split("注释", 2);
            if (strings.length > 1 && !strings[1].isEmpty()) {
                annotationText.setText(strings[1]);
                translationText.setText(strings[0]);
            } else {
                annotationText.setText("暂无注解");
                translationText.setText(strings[0]);
            }
        } else {
            annotationText.setText("暂无注解");
            translationText.setText(text);
        }
    }

    /**
     * 更新bar状态
     *
     * @param req
     */
    private void updateBarsState(boolean req) {
        // The share/favorite layout follows the current entry on every call, even when no
        // animation starts.
        shareFavoriteLayout.setVisibility(detail.getBookView().getId() == -1 ? View.GONE : View.VISIBLE);
        // Requests are dropped while an animation runs or when the bars are already in the
        // requested state, so repeated calls with the same value are harmless.
        if (req) {
            if (!barAnimating && !barShown) {
                //隐藏底部工具栏
                animateSlideUp(bottomBarCard, 0, slideDistance);
                //状态栏
                if (Build.VERSION.SDK_INT <= 19) {
                    // On SDK 19 and lower the status bar view slides up by 250; newer versions
                    // switch to full screen with a window flag instead.
                    animateSlideDown(statusBar, 0, -slideDistance / 2);
                } else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                // The share/favorite layout slides 250 pixels to the right as the bars hide and
                // back to 0 as they show.
                animateTranslationX(shareFavoriteLayout, 0, slideDistance / 2);
            }
        } else {
            if (!barAnimating && barShown) {
                //显示底部工具栏
                animateSlideUp(bottomBarCard, slideDistance, 0);
                //状态栏
                if (Build.VERSION.SDK_INT <= 19) {
                    animateSlideDown(statusBar, -slideDistance / 2, 0);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                animateTranslationX(shareFavoriteLayout, slideDistance / 2, 0);
            }
        }
    }

    /**
     * 动画 - 分享收藏按钮移入移出动画
     */
    private void animateTranslationX(View view, float start, float end) {
        // Runs for 300 ms, the same as the bar animations, so all three moves finish together.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", start, end);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * 选择Tab
     */
    private void selectTab(int pos) {
        // Tab positions are 0 content, 1 annotation, 2 translation and 3 appreciation; each tab's
        // selection, color and text view follow the same position.
        contentTab.setSelected(pos == 0);
        annotationTab.setSelected(pos == 1);
        translationTab.setSelected(pos == 2);
        appreciationTab.setSelected(pos == 3);
        contentTab.setTextColor(getResources().getColor(pos == 0 ? R.color.colorAccent : R.color.color_poem_content));
        annotationTab.setTextColor(getResources().getColor(pos == 1 ? R.color.colorAccent : R.color.color_poem_content));
        translationTab.setTextColor(getResources().getColor(pos == 2 ? R.color.colorAccent : R.color.color_poem_content));
        appreciationTab.setTextColor(getResources().getColor(pos == 3 ? R.color.colorAccent : R.color.color_poem_content));
        contentText.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
        annotationText.setVisibility(pos == 1 ? View.VISIBLE : View.GONE);
        translationText.setVisibility(pos == 2 ? View.VISIBLE : View.GONE);
        appreciationText.setVisibility(pos == 3 ? View.VISIBLE : View.GONE);
        // The page indicator is touched only for multi-page chapters; refreshContent hides it for
        // single-page ones.
        if (detail.isMultiPage()) {
            pageIndicator.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
        }

        String fenLei = detail.getBookView().getNameStr();
        if (!StringUtils.isEmpty(detail.getBookView().getFenlei())) {
            fenLei = detail.getBookView().getFenlei() + " • " + fenLei;
        }
        String title = book.getBookBaseInfo().getNameStr() + " • " + fenLei;
        // The small title gets " 注解", " 译文" or " 赏析" for tabs 1, 2 and 3, and no suffix for tab 0.
        bookTitleSmall.setText(pos != 0 ? (pos == 1 ? (title + " 注解") : (pos == 2 ? (title + " 译文") : (title + " 赏析"))) : title);
    }

    /**
     * 显示翻译Popup
     */
    private void showTranslationPopup(String pysText) {
        //Popup 定位
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topBar.getLayoutParams();
        // Positioned like the chapter popup but wider (three quarters of the screen) and anchored
        // at the top right.
        int lpHeight = topBar.getMeasuredHeight() + layoutParams.topMargin;

        View contentView = getLayoutInflater().inflate(R.layout.dialog_hanzi_fanyi, null, false);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        SelectableTextView tvContent = (SelectableTextView) contentView.findViewById(R.id.tv_content);
        tvContent.setText(pysText);
        // The no-result message is shown centered rather than justified.
        if (pysText.contains("没有结果")) {
            tvContent.setTextJustify(false);
            tvContent.setGravity(Gravity.CENTER);
        }

        int width = screenWidth * 3 / 4;
        int height = screenHeight - lpHeight * 3 - bottomBarCard.getMeasuredHeight();
        final PopupWindow popupWindow = new PopupWindow(contentView, width, height, true);
        popupWindow.setFocusable(true);
        // Outside touches do not dismiss this popup, unlike the chapter popup.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.PopWindowAnimationFadeRightIn);
        popupWindow.showAtLocation(topBar, Gravity.TOP | Gravity.RIGHT, 10, lpHeight * 2);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * 设置Tabs是否可点击
     *
     * @param enabled
     */
    private void setTabsEnabled(boolean enabled) {
        // Each control is changed only when its state differs, so calls on every cover offset
        // change do no extra work.
        if (chapterButton.isEnabled() != enabled) {
            chapterButton.setEnabled(enabled);
        }
        if (contentTab.isEnabled() != enabled) {
            contentTab.setEnabled(enabled);
        }
        if (annotationTab.isEnabled() != enabled) {
            annotationTab.setEnabled(enabled);
        }
        if (translationTab.isEnabled() != enabled) {
            translationTab.setEnabled(enabled);
        }
        if (appreciationTab.isEnabled() != enabled) {
            appreciationTab.setEnabled(enabled);
        }
        if (favoriteButton.isEnabled() != enabled) {
            favoriteButton.setEnabled(enabled);
        }
    }

    /**
     * 分页翻页
     *
     * @param touchX 触摸位置 左 1/3 右 2/3
     */
    private void turnPage(int touchX) {
        // A tap exactly on a boundary is tested against both thirds, but for any positive width at
        // most one range matches.
        if (touchX >= screenWidth * 2 / 3) {
            if (currentPage != pageCount && detail.isMultiPage()) {
                currentPage += 1;
                // Pages are padded with two blank lines above and below; moving forward also
                // scrolls back to the top, while moving back keeps the scroll position.
                String pageText = "\n\n" + detail.getPageTextList().get(currentPage - 1) + "\n\n";
                contentText.setText(pageText);
                pageIndicator.setText("•" + currentPage + "/" + pageCount + "•");
                contentScrollView.fullScroll(ScrollView.FOCUS_UP);
            } else {
                navigateChapter(true);
            }
        }

        // On page 1, or in a single-page chapter, the left third goes to the previous chapter
        // instead.
        if (touchX <= screenWidth / 3) {
            if (currentPage != 1 && detail.isMultiPage()) {
                currentPage -= 1;
                String pageText = "\n\n" + detail.getPageTextList().get(currentPage - 1) + "\n\n";
                contentText.setText(pageText);
                pageIndicator.setText("•" + currentPage + "/" + pageCount + "•");
            } else {
                navigateChapter(false);
            }
        }
    }

    /**
     * 获取位置
     *
     * @param id
     * @return
     */
    private int indexOfBookView(int id) {
        // Returns the list position of the id, or -1 when no entry has it.
        List<BookView> views = book.getBookViews().getBookviews();
        for (int i = 0; i < views.size(); i++) {
            if (id == views.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 初始化Views
     */
    private void bindViews() {
        // Tab ids use tv_content, tv_zhujie, tv_fanyi and tv_shangxi; onClick switches on these
        // ids, and lastTabId stores one of them.
        backButton = (ImageView) findViewById(R.id.iv_back);
        favoriteButton = (TextView) findViewById(R.id.tv_favorite);
        shareFavoriteLayout = (LinearLayout) findViewById(R.id.ll_share_favorite);
        topBar = (RelativeLayout) findViewById(R.id.rl_topbar);
        authorVerified = (TextView) findViewById(R.id.tv_author_v);
        authorLayout = (RelativeLayout) findViewById(R.id.rl_author);
        contentTab = (TextView) findViewById(R.id.tv_content);
        annotationTab = (TextView) findViewById(R.id.tv_zhujie);
        translationTab = (TextView) findViewById(R.id.tv_fanyi);
        appreciationTab = (TextView) findViewById(R.id.tv_shangxi);
        annotationLayout = (RelativeLayout) findViewById(R.id.rl_zhujie);
        translationLayout = (RelativeLayout) findViewById(R.id.rl_fanyi);
        appreciationLayout = (RelativeLayout) findViewById(R.id.rl_shangxi);
        coverCard = (CardView) findViewById(R.id.cv_cover);
        bottomBarCard = (CardView) findViewById(R.id.cv_bottom_bar);
        bookContentLayout = (RelativeLayout) findViewById(R.id.rl_book_content);
        bookTitle = (TextView) findViewById(R.id.tv_book_title);
        bookTitleInvisible = (TextView) findViewById(R.id.tv_book_title_inVisible);
        bookTitleSmall = (TextView) findViewById(R.id.tv_book_title_small);
        chapterButton = (TextView) findViewById(R.id.tv_chapter);
        contentText = (SelectableTextView) findViewById(R.id.tv_book_content);
        annotationText = (JustifyTextView) findViewById(R.id.tv_book_zhujie);
        translationText = (JustifyTextView) findViewById(R.id.tv_book_fanyi);
        appreciationText = (JustifyTextView) findViewById(R.id.tv_book_shangxi);
        pageIndicator = (TextView) findViewById(R.id.tv_book_page);
        coverView = (VerticalSlideCoverView) findViewById(R.id.scv_cover);
        contentScrollView = (ScrollView) findViewById(R.id.hsv_view);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);

        // The activity handles clicks on tabs, chapter button, back and favorite; the content text
        // views get their own listener in bindContentListeners.
        chapterButton.setOnClickListener(this);
        contentTab.setOnClickListener(this);
        annotationTab.setOnClickListener(this);
        translationTab.setOnClickListener(this);
        appreciationTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
    }

    /**
     * 给自定义的Status预留空间
     */
    private void applyStatusBarMargin() {
        // The top bar and back button are pushed down by the status bar height; that margin is
        // later part of lpHeight in both popups.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topBar.getLayoutParams();
        layoutParams.topMargin =
                StatusBarUtils.getStatusBarHeight(this);
        layoutParams = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
        layoutParams.topMargin =
                StatusBarUtils.getStatusBarHeight(this);
    }

    /**
     * 封面卡片设计
     */
    private void initCoverAnimation() {
        // Both cards are scaled using the cover card's elevation, with only the last flag
        // different.
        applyCardScale(coverCard, (int) coverCard.getCardElevation(), false);
        applyCardScale(bottomBarCard, (int) coverCard.getCardElevation(), true);
        setCardRadius(coverCard);
        setCardRadius(bottomBarCard);
    }

    /**
     * 加载基本信息
     */
    private void bindBookInfo() {
        // BookView values override the Book's name and author; the dynasty comes only from a Book
        // and is shown only when non-empty.
        String name = "";
        String author = "";
        String chaodai = "";
        if (book != null) {
            name = book.getBookBaseInfo().getNameStr();
            author = book.getBookBaseInfo().getAuthor();
            chaodai = book.getBookBaseInfo().getChaodai();
        }
        if (bookView != null) {
            name = bookView.getBookName();
            author = bookView.getAuthor();
        }
        name = PoemTextUtil.toVerticalText(name);
        author = PoemTextUtil.toVerticalText(author);
        // The dynasty, turned vertical, is wrapped in the vertical brackets "︻" and "︼" and placed
        // above the author.
        if (!StringUtils.isEmpty(chaodai)) {
            chaodai = PoemTextUtil.toVerticalText(chaodai);
            author = "︻\n" + chaodai + "\n︼\n " + author;
        }
        // An empty name is shown as "NULL".
        bookTitle.setText(StringUtils.isEmpty(name) ? "NULL" : name);
        authorVerified.setText(author);
        // Text selection actions come back through onActionItemClick, and cover sliding through
        // onOffsetChanged.
        contentText.setCustomActionMenuCallBack(this);
        coverView.setOnOffsetChangedListener(this);
        // For a Book launch the first entry is requested; refreshContent runs once its detail
        // arrives.
        if (book != null) {
            presenter.loadChapter(this, book.getBookViews().getBookviews().get(0).getId());
        }
        if (bookView != null) {
            // A BookView launch starts with placeholder translation and appreciation text until
            // the book, then the chapter, has loaded.
            detail = new BookViewDetail();
            BookViewFanYi fanYi = new BookViewFanYi();
            BookViewFanYi shangxi = new BookViewFanYi();
            fanYi.setCont("暂无翻译");
            shangxi.setCont("暂无赏析");
            detail.setBookView(bookView);
            detail.setFanYiDetail(fanYi);
            detail.setShangXiDetail(shangxi);
            // The book is fetched by the entry's book id; onBookLoaded relies on the placeholder
            // detail built above to measure and draw this entry before requesting its full
            // chapter.
            presenter.loadDictionaryDetail(this, bookView.getBookID());
        }
    }

    /**
     * 文字大小适配
     */
    private void applyFontSize() {
        // The stored reading size is applied in dip to all four text views so the tabs match.
        int textSize = ReadPrefs.getTextSize();
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        translationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        annotationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        appreciationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    /**
     * 刷新内容
     */
    private void refreshContent() {
        // Entries with id -1 get no blank-line padding; others get two blank lines before the
        // text.
        String ll = detail.getBookView().getId() != -1 ? "\n\n" : "";
        if (detail.isMultiPage()) {
            ll += detail.getPageTextList().get(0);
            contentText.setText(ll);
            currentPage = 1;
            pageCount = detail.getPageTextList().size();
            pageIndicator.setVisibility(View.VISIBLE);
            pageIndicator.setText("•1/" + pageCount + "•");
        } else {
            currentPage = 1;
            pageCount = 1;
            pageIndicator.setVisibility(View.GONE);
            // Here ll is "\n\n" on both sides of the text, since it is added to itself: "\n\n" +
            // text + "\n\n". For id -1 the text is shown bare.
            ll += PoemTextUtil.formatPoemText(detail.getBookView().getCont(), "文言文") + ll;
            contentText.setText(ll);
        }
        // Page state is reset to page 1 on every redraw, so switching chapters always starts at
        // the top page.
        contentText.requestFocus();
        String fenLei = detail.getBookView().getNameStr();
        if (!StringUtils.isEmpty(detail.getBookView().getFenlei())) {
            fenLei = detail.getBookView().getFenlei() + " • " + fenLei;
        }
        String title = book.getBookBaseInfo().getNameStr() + " • " + fenLei;
        bookTitleSmall.setText(title);
        // The hidden title gets " 节选" for multi-page chapters, while the visible small title stays
        // plain.
        if (detail.isMultiPage()) {
            title += " 节选";
        }
        bookTitleInvisible.setText(title);
        BookViewFanYi fanYi = detail.getFanYiDetail();
        // A missing or empty translation hides both annotation and translation, since both come
        // from the same text.
        if (fanYi == null || (fanYi != null && StringUtils.isEmpty(fanYi.getCont()))) {
            annotationLayout.setVisibility(View.GONE);
            translationLayout.setVisibility(View.GONE);
        } else {
            annotationLayout.setVisibility(View.VISIBLE);
            translationLayout.setVisibility(View.VISIBLE);
            setAnnotationAndTranslation(PoemTextUtil.formatPoemText(fanYi.getCont(), "文言文"));
        }
        BookViewFanYi shangXi = detail.getShangXiDetail();
        if (shangXi == null || (shangXi != null && StringUtils.isEmpty(shangXi.getCont()))) {
            appreciationLayout.setVisibility(View.GONE);
        } else {
            appreciationLayout.setVisibility(View.VISIBLE);
            appreciationText.setText("\n\n\n" + PoemTextUtil.formatPoemText(shangXi.getCont(), "文言文") + "\n\n\n");
        }
        //没有注解、译文、赏析，且没有其他Bookview可供跳转时，隐藏底部工具栏
        if (annotationLayout.getVisibility() == View.GONE && translationLayout.getVisibility() == View.GONE &&
                appreciationLayout.getVisibility() == View.GONE &&
                (book.getBookViews().getBookviews().size() == 0 || book.getBookViews().getBookviews().size() == 1)) {
            // Once hidden here, the bottom bar is not made visible again by this method.
            bottomBarCard.setVisibility(View.GONE);
        }
        //默认选中内容页
        selectTab(0);
        //初始化收藏状态
        updateFavoriteState();
        //绑定内容事件
        bindContentListeners();
        //重置状态
        setBarVisible(barVisibleRequested);
    }

    /**
     * 封面滑动监听
     *
     * @param offsetFactor
     */
    @Override
    public void onOffsetChanged(float offsetFactor) {
        // The author block fades in as the factor grows and the content fades out: at 0.3 they are
        // at 30% and 70% opacity.
        LogUtils.debug(TAG, "offsetFactor： " + offsetFactor);
        authorLayout.setAlpha(offsetFactor);
        bookContentLayout.setAlpha(1 - offsetFactor);
        // Tabs and buttons work only while the factor is at most 0.1, so they cannot be pressed
        // while faded behind the cover.
        setTabsEnabled(offsetFactor <= 0.1);
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showDialog(String message, String type) {
        // Any loading dialog is closed before an error is shown.
        LoadingDialog.dismiss();
        // A failed "fanyi" load fills both annotation and translation with the error message and
        // opens whichever of the two was pressed last; "shangxi" opens the appreciation tab; other
        // types only show a toast.
        if (type.equals("fanyi")) {
            translationText.setText("好像出问题了哦");
            annotationText.setText("好像出问题了哦");
            selectTab(lastTabId == R.id.tv_zhujie ? 1 : 2);
        } else if (type.equals("shangxi")) {
            appreciationText.setText("好像出问题了哦");
            selectTab(3);
        } else {
            ToastUtils.show(this, message);
        }
    }

    @Override
    public void updateLoadState(boolean isAdd, boolean isSuccess) {
        // For add, the button turns active only on success. For remove, it turns inactive on
        // success and stays active on failure.
        LoadingDialog.dismiss();
        String procName = "";
        if (isAdd) {
            procName = isSuccess ? "收藏成功！" : "收藏失败！";
            // After an add, an event with false and no record is posted whether or not the add
            // succeeded; after a remove, one carrying the removed record is posted only on
            // success.
            org.greenrobot.eventbus.EventBus.getDefault().post(new FavoriteEvent(false, null));
            favoriteButton.setActivated(isSuccess);
        } else {
            procName = isSuccess ? "取消收藏成功！" : "取消收藏失败！";
            favoriteButton.setActivated(!isSuccess);
            if (isSuccess) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new FavoriteEvent(true, buildFavoriteRecord()));
            }
        }
        ToastUtils.show(this, procName);
    }

    @Override
    public void onBookLoaded(Book book) {
        //关闭Loading
        LoadingDialog.dismiss();
        // The loaded book replaces the field so titles and navigation use it; the detail measured
        // here is the placeholder built in bindBookInfo.
        this.book = book;
        // Chapters over 650 formatted characters are split into pages; 650 or fewer are shown
        // whole.
        String text = PoemTextUtil.formatPoemText(detail.getBookView().getCont(), "文言文");
        if (text.length() <= 650) {
            multiPage = false;
        } else {
            multiPage = true;
            splitIntoPages(text);
        }
        LogUtils.debug(TAG, "isBookViewMultiPage  " + multiPage);
        detail.setMultiPage(multiPage);
        // The placeholder is cached and drawn at once, then the full chapter for the same id is
        // requested.
        detailCache.put(detail.getBookView().getId(), detail);
        refreshContent();
        presenter.loadChapter(this, detail.getBookView().getId());
    }

    @Override
    public void onDetailLoaded(BookViewDetail detail) {
        LoadingDialog.dismiss();
        // Clearing bookView once its own detail arrives lets later jumps to that entry use the
        // cache.
        if (bookView != null && bookView.getId() == detail.getBookView().getId()) {
            bookView = null;  //该BookView已加载 置空
        }
        this.detail = detail;
        // For id -1 the entry's text is replaced by the book's own formatted content and is not
        // measured or split.
        if (detail.getBookView().getId() == -1) {
            this.detail.getBookView().setCont(PoemTextUtil.formatPoemText(book.getBookBaseInfo().getCont(), "文言文"));
        } else {
            String text = PoemTextUtil.formatPoemText(this.detail.getBookView().getCont(), "文言文");
            if (text.length() <= 650) {
                multiPage = false;
            } else {
                multiPage = true;
                splitIntoPages(text);
            }
            LogUtils.debug(TAG, "isBookViewMultiPage  " + multiPage);
            this.detail.setMultiPage(multiPage);
        }
        // Whatever arrives replaces any cached detail for the same id.
        detailCache.put(this.detail.getBookView().getId(), this.detail);
        refreshContent();
    }

    @Override
    public void onFanYiLoaded(BookViewFanYi detail) {
        LoadingDialog.dismiss();
        // The loaded flag lets later annotation or translation clicks switch tabs without another
        // request.
        this.detail.setFanYiLoaded(true);
        this.detail.setFanYiDetail(detail);
        detailCache.put(this.detail.getBookView().getId(), this.detail);
        setAnnotationAndTranslation(PoemTextUtil.formatPoemText(detail.getCont(), "文言文"));
        // Opens annotation when the last pressed tab was annotation and translation otherwise,
        // which is why onClick records lastTabId before requesting.
        selectTab(lastTabId == R.id.tv_zhujie ? 1 : 2);
    }

    @Override
    public void onFanYiSelected(BookViewFanYi detail) {
        LoadingDialog.dismiss();
        // Despite the name, this stores the result as the appreciation and opens tab 3.
        this.detail.setShangXiLoaded(true);
        this.detail.setShangXiDetail(detail);
        detailCache.put(this.detail.getBookView().getId(), this.detail);
        // Unlike refreshContent, this sets the text without the three blank lines before and
        // after.
        appreciationText.setText(PoemTextUtil.formatPoemText(detail.getCont(), "文言文"));
        selectTab(3);
    }

    @Override
    public void onActionItemClick(String type, String selectString) {
        // The select-all, copy and translate actions each log an analytics event.
        if (type.equals("全选")) {
            UmengAnalytics.onEvent(this, "um_018");
        }
        if (type.equals("复制")) {
            UmengAnalytics.onEvent(this, "um_019");
        }
        if (type.equals("翻译")) {
            UmengAnalytics.onEvent(this, "um_020");
            String result = "";
            // Spaces are removed first, so only selections of 1 to 4 characters after that are
            // looked up.
            selectString = selectString.replaceAll(" ", "");
            // Example: a five-character selection skips the lookup and shows "没有结果".
            if (!StringUtils.isEmpty(selectString) && selectString.length() <= 4) {
                Map<String, String> pysMap = dbHelper.lookup(selectString);
                if (pysMap != null) {
                    // Each entry is formatted by PoemTextUtil.appendCircledBreaks and followed by
                    // three newlines.
                    for (Map.Entry<String, String> entry : pysMap.entrySet()) {
                        result += PoemTextUtil.appendCircledBreaks(entry.getKey(), entry.getValue());
                        result += "\n\n\n";
                    }
                    if (!StringUtils.isEmpty(result.replaceAll("\n", ""))) {
                        showTranslationPopup(result);
                        return;
                    }
                }
            }
            // Reached when the selection is empty or too long, the lookup returns null, or every
            // result is blank.
            showTranslationPopup("没有结果");
        }
    }

    @Override
    public void onClick(View view) {
        int contentId = 0;
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_chapter:
                UmengAnalytics.onEvent(this, "um_022");
                showChapterPopup();
                break;
            case R.id.tv_content:
                UmengAnalytics.onEvent(this, "um_023");
                contentId = 0;
                selectTab(contentId);
                break;
            case R.id.tv_zhujie:
                UmengAnalytics.onEvent(this, "um_024");
                // For entries with id -1 the annotation, translation and appreciation tabs do
                // nothing.
                if (detail.getBookView().getId() != -1) {
                    lastTabId = R.id.tv_zhujie;
                    if (detail.isFanYiLoaded()) {
                        contentId = 1;
                        selectTab(contentId);
                    } else {
                        // One request fills both annotation and translation, since both share the
                        // fanYiLoaded flag and detail.
                        presenter.loadFanYi(this, detail.getFanYiDetail().getId());
                    }
                }
                break;
            case R.id.tv_fanyi:
                UmengAnalytics.onEvent(this, "um_025");
                if (detail.getBookView().getId() != -1) {
                    lastTabId = R.id.tv_fanyi;
                    if (detail.isFanYiLoaded()) {
                        contentId = 2;
                        selectTab(contentId);
                    } else {
                        presenter.loadFanYi(this, detail.getFanYiDetail().getId());
                    }
                }
                break;
            case R.id.tv_shangxi:
                UmengAnalytics.onEvent(this, "um_026");
                if (detail.getBookView().getId() != -1) {
                    // The appreciation tab opens immediately; onFanYiSelected selects it again
                    // when the text arrives.
                    contentId = 3;
                    selectTab(contentId);
                    if (detail.isShangXiLoaded()) {
                        selectTab(contentId);
                    } else {
                        presenter.loadShangxi(this, detail.getShangXiDetail().getId());
                    }
                }

                break;
            case R.id.tv_favorite:
                // The active state set by updateFavoriteState or updateLoadState chooses remove or
                // add, and both use a freshly built record.
                if (favoriteButton.isActivated()) {
                    presenter.removeFavorite(this, buildFavoriteRecord());
                } else {
                    UmengAnalytics.onEvent(this, "um_021_1");
                    presenter.addFavorite(this, buildFavoriteRecord());
                }
                break;
            default:
                break;
        }
    }

}
