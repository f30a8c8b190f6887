/*
 * Shows one chapter of a classical book as vertical text, on a card that a SlideCoverView slides
 * between a cover page (title and author) and the reading pane with four tabs: text, notes,
 * translation and appreciation. onCreate reads a Book or a single BookView from the intent, and
 * initData asks BookDetailPresenter for data. Results come back through the BookDetailListener
 * callbacks, which store them in bookDetail, paginate long text with splitPages, cache them by
 * chapter id in detailCache and call renderBook. Taps on the text go through setupClickListeners:
 * the middle third toggles the bars, and the side thirds go to handlePageTurn, which moves within
 * the page list or falls back to navigateChapter. Views must be bound in bindViews before the
 * styling and data steps in onCreate run.
 */
package app.jalmeto.com.poems.books.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import app.jalmeto.com.poems.widget.SlideCoverView;
import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.utils.StatusBarUtils;
import app.zengpu.com.utilskit.utils.StringUtils;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;
import app.zengpu.com.utilskit.widget.prompt.ToastUtils;
import app.zengpu.com.utilskit.widget.textView.SelectableTextView;
import app.zengpu.com.utilskit.widget.textView.VerticalTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookDetailVerticalActivity extends BaseActivity implements View.OnClickListener, BookDetailListener, SlideCoverView.OnOffsetChangedListener, VerticalTextView.CustomActionMenuCallBack {
    private static final String TAG = "BookDetailVerticalActivity";

    /**
     * Last bar state asked for through toggleBar. renderBook applies it again at its end, so
     * moving to another chapter keeps the bars as the user left them.
     */
    private boolean pendingBarState = false;
    /**
     * Flipped only in slideVertical's onAnimationEnd, so it records where the bottom bar finished
     * moving, not what was last requested.
     */
    private boolean barHidden = false;
    /**
     * True while the bottom bar animation runs. toggleBars ignores every hide or show request
     * during that time.
     */
    private boolean isAnimating = false;

    /**
     * In pixels. The bottom bar moves the full 500; the pre-KitKat status bar and the
     * share/favorite row move half of it (250).
     */
    private float slideDistance = 500f;

    /**
     * Raw screen X of the last ACTION_UP on the content view. The touch listener stores it before
     * the click listener reads it to choose a tap zone.
     */
    private int touchX = 0;

    /**
     * Read from the default display in onCreate. Tap zones use thirds of the width, and both
     * popups are sized from these values.
     */
    private int screenWidth;
    private int screenHeight;

    ImageView backButton;
    TextView favoriteView;
    LinearLayout shareFavoriteLayout;
    RelativeLayout topBarLayout;

    //封面
    RelativeLayout authorLayout;
    TextView authorView;
    //书内容
    RelativeLayout bookContentLayout;
    TextView bookTitleView;
    TextView bookTitleInvisibleView;
    TextView smallTitleView;
    TextView chapterView;
    TextView pageView;
    CardView bottomBarCard;
    RelativeLayout rootLayout;

    TextView contentTabView;
    TextView zhujieTabView;
    TextView fanyiTabView;
    TextView shangxiTabView;

    CardView coverCard;
    //选项卡布局
    RelativeLayout zhujieLayout;
    RelativeLayout fanyiLayout;
    RelativeLayout shangxiLayout;

    VerticalTextView bookContentView;
    VerticalTextView bookZhujieView;
    VerticalTextView bookFanyiView;
    VerticalTextView bookShangxiView;

    //上下浮动层
    SlideCoverView coverView;

    /**
     * 1-based. The text shown is getPageTextList().get(currentPage - 1), so page 1 is list index
     * 0.
     */
    private int currentPage = 1;
    private int pageCount = 1;

    /**
     * Working value for the chapter just loaded. The lasting per-chapter flag is the one stored on
     * BookViewDetail via setMultiPage.
     */
    private boolean isMultiPage = false;
    /**
     * R.id of the last notes or translation tab tapped. Both tabs use a single translation load,
     * and onFanYiLoaded and showDialog read this to choose tab 1 (notes) or tab 2 (translation).
     */
    private int lastTabId = 0;

    /**
     * True until the first render. It is passed as renderBook's init argument, which selectTab
     * forwards to coverView.setInitScroll.
     */
    private boolean firstLoad = true;

    /**
     * Keyed by BookView id. Chapter switches in the popup and in navigateChapter reuse an entry
     * instead of calling the presenter. The stored objects are the same ones later changed by
     * onFanYiLoaded and onFanYiSelected.
     */
    private Map<Integer, BookViewDetail> detailCache = new HashMap<>();

    HorizontalScrollView horizontalScrollView;

    private BookViewDetail bookDetail;
    private BookDetailPresenter presenter;

    private Book book;
    private BookView bookView;

    /**
     * Builds the favorite record for the current chapter. The favorite check, add and remove all
     * build their item here. The name is "book • category • chapter", or "book • chapter" when the
     * category is empty.
     */
    private FavoriteItem buildFavoriteItem() {
        FavoriteItem item = new FavoriteItem();
        String title = bookDetail.getBookView().getNameStr();

        if (!StringUtils.isEmpty(bookDetail.getBookView().getFenlei())) {
            title = bookDetail.getBookView().getFenlei() + " • " + title;
        }
        item.setName(book.getBookBaseInfo().getNameStr() + " • " + title);
        item.setAuthor(bookDetail.getBookView().getAuthor());

        // The formatted text is cut at every "。". For example, "甲。乙。丙。" gives ["甲", "乙", "丙"], so
        // the first two sentences become "甲。乙。".
        String[] cont = PoemTextUtil.formatPoemText(bookDetail.getBookView().getCont(), "文言文").split("。");
        // split always returns at least one element, even for empty text. When the text has no
        // "。", the whole text becomes cont[0] and a "。" is appended to it.
        String subContent = cont[0] + "。";
        if (cont.length > 1) {
            subContent += cont[1] + "。";
        }
        subContent = subContent.replace("\n", "");
        subContent = subContent.replace(" ", "");
        // Removes line breaks, ASCII spaces and pairs of ideographic spaces, so the stored excerpt
        // is one unbroken line.
        subContent = subContent.replace("\u3000\u3000", "");

        item.setCont(subContent);
        // Type 2 together with the chapter id identifies this entry as a book chapter, as opposed
        // to other favorite kinds.
        item.setType(2);
        item.setTypeId(bookDetail.getBookView().getId());
        return item;
    }

    /**
     * Called from every renderBook, so the listeners are replaced on each render. Each tap first
     * clears the cover's init-scroll and full-scroll flags. On the content view, with a width of
     * 1080, a tap at 360 < x < 720 toggles the bars, and any other x turns the page. On the other
     * three views, a tap always toggles the bars.
     */
    private void setupClickListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (coverView.isInitScroll()) {
                    coverView.setInitScroll(false);
                }

                if (coverView.isFullScroll()) {
                    coverView.setFullScroll(false);
                }

                if (view.getId() == R.id.tv_book_content) {
                    if (touchX > screenWidth / 3 && touchX < screenWidth * 2 / 3) {
                        toggleBar(!barHidden);
                    } else {
                        handlePageTurn(touchX);
                    }
                } else {
                    toggleBar(!barHidden);
                }
            }
        };

        bookContentView.setOnClickListener(listener);
        bookZhujieView.setOnClickListener(listener);
        bookFanyiView.setOnClickListener(listener);
        bookShangxiView.setOnClickListener(listener);

        // Records the X of the up event and then passes the event to the view's own onTouchEvent,
        // so clicks and text selection still work. The click is produced while handling that up
        // event, so touchX is already updated when the click listener reads it.
        bookContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (coverView.isInitScroll()) {
                    coverView.setInitScroll(false);
                }

                if (coverView.isFullScroll()) {
                    coverView.setFullScroll(false);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchX = (int) event.getRawX();
                }

                return bookContentView.onTouchEvent(event);
            }
        });
    }

    /**
     * Opens the chapter list as a popup on the left, with the current chapter marked. The selected
     * flag is written onto the book's shared BookView objects.
     */
    private void showChapterPopup() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) topBarLayout.getLayoutParams();
        int margin = lp.topMargin;
        // Vertical offset below the top bar: its top margin (set to the status bar height in
        // applyTopMargins) plus its measured height. The height and y-position below are multiples
        // of this offset.
        int topMargin = margin + topBarLayout.getMeasuredHeight();

        View view = getLayoutInflater().inflate(R.layout.dialog_book_chapter, null, false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        RecyclerView rvChapterList = (RecyclerView) view.findViewById(R.id.rv_chapter_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvChapterList.setLayoutManager(linearLayoutManager);

        List<BookView> list = book.getBookViews().getBookviews();
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (bookDetail.getBookView().getId() == list.get(i).getId()) {
                list.get(i).setSelected(true);
                index = i;
            } else {
                list.get(i).setSelected(false);
            }
        }
        final BookViewAdapter adapter = new BookViewAdapter(R.layout.item_dialog_book_chapter, list);
        rvChapterList.setAdapter(adapter);
        rvChapterList.clearFocus();
        rvChapterList.smoothScrollToPosition(index);

        // For example, on a 1080 by 1920 screen with a 200 px offset and a 150 px bottom bar, the
        // popup is 648 wide, 1920 - 600 - 150 = 1170 tall, and placed at y = 400.
        int width = screenWidth * 3 / 5;
        int height = screenHeight - topMargin * 3 - bottomBarCard.getMeasuredHeight();

        final PopupWindow popupWindow = new PopupWindow(view, width, height, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.PopWindowAnimationFadeLeftIn);
        popupWindow.showAtLocation(topBarLayout, Gravity.LEFT | Gravity.TOP, 10, topMargin * 2);

        // After dismissing the popup, a cached chapter is swapped in and rendered only when it
        // differs from the one shown; a chapter not in the cache is requested from the presenter,
        // and the render happens in onDetailLoaded.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter baseAdapter, View view, int position) {
                popupWindow.dismiss();

                if (bookView != null && bookView.getId() == ((BookView) adapter.getItem(position)).getId()) {
                    presenter.loadChapter(BookDetailVerticalActivity.this, ((BookView) adapter.getItem(position)).getId());
                }

                if (detailCache.containsKey(((BookView) adapter.getItem(position)).getId())) {
                    if (bookDetail.getBookView().getId() != ((BookView) adapter.getItem(position)).getId()) {
                        bookDetail = detailCache.get(((BookView) adapter.getItem(position)).getId());
                        renderBook(false, true);
                    }
                } else {
                    presenter.loadChapter(BookDetailVerticalActivity.this, ((BookView) adapter.getItem(position)).getId());
                }
            }
        });
    }

    /**
     * Position 0 is the text, 1 the notes, 2 the translation and 3 the appreciation. The cover
     * flags are written only when they change. Exactly one of the four text views stays visible,
     * and the matching tab is selected and tinted with the accent colour.
     */
    private void selectTab(int position, boolean initScroll, boolean scrollTop) {
        if (initScroll != coverView.isInitScroll()) {
            coverView.setInitScroll(initScroll);
        }

        if (scrollTop != coverView.isFullScroll()) {
            coverView.setFullScroll(scrollTop);
        }

        contentTabView.setSelected(position == 0);
        zhujieTabView.setSelected(position == 1);
        fanyiTabView.setSelected(position == 2);
        shangxiTabView.setSelected(position == 3);

        contentTabView.setTextColor(getResources().getColor(position == 0 ? R.color.colorAccent : R.color.color_poem_content));
        zhujieTabView.setTextColor(getResources().getColor(position == 1 ? R.color.colorAccent : R.color.color_poem_content));
        fanyiTabView.setTextColor(getResources().getColor(position == 2 ? R.color.colorAccent : R.color.color_poem_content));
        shangxiTabView.setTextColor(getResources().getColor(position == 3 ? R.color.colorAccent : R.color.color_poem_content));

        bookContentView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        bookZhujieView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        bookFanyiView.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        bookShangxiView.setVisibility(position == 3 ? View.VISIBLE : View.GONE);

        // For single-page chapters the page indicator is left as renderBook set it (GONE), on
        // every tab.
        if (bookDetail.isMultiPage()) {
            pageView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        }

        String title = bookDetail.getBookView().getNameStr();

        if (!StringUtils.isEmpty(bookDetail.getBookView().getFenlei())) {
            title = bookDetail.getBookView().getFenlei() + " • " + title;
        }

        title = book.getBookBaseInfo().getNameStr() + " • " + title;

        // The title gets a suffix for tabs 1 to 3. Any position other than 1 or 2 is treated as
        // the appreciation tab.
        if (position != 0) {
            if (position == 1) {
                title += " 注解";
            } else if (position == 2) {
                title += " 译文";
            } else {
                title += " 赏析";
            }
        }

        smallTitleView.setText(title);
    }

    /**
     * The book goes in the "Book" extra, which onCreate reads back with getSerializableExtra. The
     * shared element uses the poem-name transition name from resources.
     */
    public static void launchWithBook(AppCompatActivity context, Book book, View sharedView) {
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(context, sharedView, context.getString(R.string.transition_string_poem_name));
        Intent intent = new Intent(context, BookDetailVerticalActivity.class);
        intent.putExtra("Book", book);
        ActivityCompat.startActivity(context, intent, optionsCompat.toBundle());
    }

    /**
     * Only the first two pairs of the list are used, so it must hold at least two.
     */
    public static void launchWithSharedElements(AppCompatActivity context, Book book, List<Pair<View, String>> pairs) {
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(context, pairs.get(0), pairs.get(1));
        Intent intent = new Intent(context, BookDetailVerticalActivity.class);
        intent.putExtra("Book", book);
        ActivityCompat.startActivity(context, intent, optionsCompat.toBundle());
    }

    /**
     * Passes only a BookView under "BookView", so book is null in the new activity until
     * onBookLoaded sets it.
     */
    public static void launchWithBookView(AppCompatActivity context, BookView bookView, View sharedView) {
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(context, sharedView, context.getString(R.string.transition_string_poem_name));
        Intent intent = new Intent(context, BookDetailVerticalActivity.class);
        intent.putExtra("BookView", bookView);
        ActivityCompat.startActivity(context, intent, optionsCompat.toBundle());
    }

    /**
     * Both cards are scaled using the cover card's elevation; the second call passes true, and the
     * first passes false.
     */
    private void initCards() {
        applyCardScale(coverCard, (int) coverCard.getCardElevation(), false);
        applyCardScale(bottomBarCard, (int) coverCard.getCardElevation(), true);
        setCardRadius(coverCard);
        setCardRadius(bottomBarCard);
    }

    /**
     * Records the request even when toggleBars skips it because an animation is running, so the
     * next renderBook can apply it again.
     */
    private void toggleBar(boolean hide) {
        toggleBars(hide);
        pendingBarState = hide;
    }

    /**
     * The title and author come from the Book, and are replaced by the BookView's values when one
     * was passed. The dynasty comes only from the Book. An empty title is shown as "NULL".
     */
    private void initData() {
        String bookTitle = "";
        String authorName = "";
        String chaodai = "";

        if (book != null) {
            bookTitle = book.getBookBaseInfo().getNameStr();
            authorName = book.getBookBaseInfo().getAuthor();
            chaodai = book.getBookBaseInfo().getChaodai();
        }

        if (bookView != null) {
            bookTitle = bookView.getBookName();
            authorName = bookView.getAuthor();
        }

        String tmpBookTitle = PoemTextUtil.toVerticalText(bookTitle);
        String tmpAuthor = PoemTextUtil.toVerticalText(authorName);
        // With a dynasty, the author text becomes the dynasty in vertical brackets "︻ … ︼" on
        // lines above the author; without one, it is just the vertical author text.
        String bookAuthor = StringUtils.isEmpty(chaodai) ? tmpAuthor : "︻\n" + PoemTextUtil.toVerticalText(chaodai) + "\n︼\n " + tmpAuthor;

        bookTitleView.setText(StringUtils.isEmpty(tmpBookTitle) ? "NULL" : tmpBookTitle);
        authorView.setText(bookAuthor);

        bookContentView.setCustomActionMenuCallBack(this);
        coverView.setOnOffsetChangedListener(this);

        // For right-to-left reading, the title, the share/favorite row and the cover texts are
        // moved to the opposite sides by changing their layout rules and margins.
        if (!ReadPrefs.isLeftToRight()) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) smallTitleView.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.rl_topbar);
            lp.topMargin = (int) getResources().getDimension(R.dimen.x30);
            lp.leftMargin = (int) getResources().getDimension(R.dimen.x50);
            lp.rightMargin = (int) getResources().getDimension(R.dimen.x50);
            smallTitleView.setLayoutParams(lp);
            smallTitleView.setGravity(Gravity.RIGHT);

            lp = (RelativeLayout.LayoutParams) shareFavoriteLayout.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.rl_topbar);
            lp.topMargin = (int) getResources().getDimension(R.dimen.x40);
            lp.leftMargin = (int) getResources().getDimension(R.dimen.x50);
            lp.rightMargin = (int) getResources().getDimension(R.dimen.x50);
            shareFavoriteLayout.setLayoutParams(lp);

            lp = (RelativeLayout.LayoutParams) bookTitleView.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.rl_author);
            lp.topMargin = (int) getResources().getDimension(R.dimen.x200);
            lp.leftMargin = (int) getResources().getDimension(R.dimen.x150);
            bookTitleView.setLayoutParams(lp);

            lp = (RelativeLayout.LayoutParams) authorView.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.rl_author);
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tv_book_title);
            lp.bottomMargin = (int) getResources().getDimension(R.dimen.x15);
            lp.leftMargin = (int) getResources().getDimension(R.dimen.x310);
            authorView.setLayoutParams(lp);
        }

        // Starts with the first entry of the chapter list, so that list must not be empty. The
        // result arrives in onDetailLoaded.
        if (book != null) {
            presenter.loadChapter(this, book.getBookViews().getBookviews().get(0).getId());
        }

        if (bookView != null) {
            // When the activity is opened with a single BookView, a placeholder detail with stub
            // translation and appreciation texts is shown until loadBook returns. onBookLoaded
            // then paginates and caches this placeholder and loads the chapter itself.
            bookDetail = new BookViewDetail();
            BookViewFanYi fanYi = new BookViewFanYi();
            BookViewFanYi shangXi = new BookViewFanYi();
            fanYi.setCont("暂无翻译");
            shangXi.setCont("暂无赏析");
            bookDetail.setBookView(bookView);
            bookDetail.setFanYiDetail(fanYi);
            bookDetail.setShangXiDetail(shangXi);

            presenter.loadDictionaryDetail(this, bookView.getBookID());
        }
    }

    /**
     * Applies the user's reading prefs to all four text views. Only the main text view gets an
     * action menu, so only there can a selection reach onActionItemClicked and the "翻译" lookup.
     */
    private void applyTextSettings() {
        coverView.setLeftToRight(ReadPrefs.isLeftToRight());

        int textSize = ReadPrefs.getTextSize();

        bookContentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        bookFanyiView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        bookZhujieView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        bookShangxiView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        bookContentView.setLeftToRight(ReadPrefs.isLeftToRight())
                .setLineSpacing((float) ReadPrefs.getLineSpacing())
                .setCharSpacing((float) ReadPrefs.getCharSpacing())
                .setUnderline(ReadPrefs.isUnderline())
                .setShowActionMenu(true)
                .setUnderlineColor(getResources().getColor(R.color.colorAccent))
                .setUnderlineWidth(0.5f)
                .setUnderlineOffset(3f)
                .setTextHighlightColor(getResources().getColor(R.color.colorAccent));

        bookFanyiView.setLeftToRight(ReadPrefs.isLeftToRight())
                .setLineSpacing((float) ReadPrefs.getLineSpacing())
                .setCharSpacing((float) ReadPrefs.getCharSpacing())
                .setUnderline(ReadPrefs.isUnderline())
                .setShowActionMenu(false)
                .setUnderlineColor(getResources().getColor(R.color.colorAccent))
                .setUnderlineWidth(0.5f)
                .setUnderlineOffset(3f)
                .setTextHighlightColor(getResources().getColor(R.color.colorAccent));
        // Non-main views are aligned to the reading start side and centred vertically. The main
        // view gets the same gravity only when renderBook shows a multi-page chapter.
        bookFanyiView.setGravity((ReadPrefs.isLeftToRight() ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);

        bookZhujieView.setLeftToRight(ReadPrefs.isLeftToRight())
                .setLineSpacing((float) ReadPrefs.getLineSpacing())
                .setCharSpacing((float) ReadPrefs.getCharSpacing())
                .setUnderline(ReadPrefs.isUnderline())
                .setShowActionMenu(false)
                .setUnderlineColor(getResources().getColor(R.color.colorAccent))
                .setUnderlineWidth(0.5f)
                .setUnderlineOffset(3f)
                .setTextHighlightColor(getResources().getColor(R.color.colorAccent));
        bookZhujieView.setGravity((ReadPrefs.isLeftToRight() ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);

        bookShangxiView.setLeftToRight(ReadPrefs.isLeftToRight())
                .setLineSpacing((float) ReadPrefs.getLineSpacing())
                .setCharSpacing((float) ReadPrefs.getCharSpacing())
                .setUnderline(ReadPrefs.isUnderline())
                .setShowActionMenu(false)
                .setUnderlineColor(getResources().getColor(R.color.colorAccent))
                .setUnderlineWidth(0.5f)
                .setUnderlineOffset(3f)
                .setTextHighlightColor(getResources().getColor(R.color.colorAccent));
        bookShangxiView.setGravity((ReadPrefs.isLeftToRight() ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
    }

    /**
     * The id -1 entry is the one navigateChapter treats as the preface, and onDetailLoaded fills
     * it from the book's own text. It cannot be favorited, so the button is hidden for it.
     */
    private void updateFavoriteState() {
        if (bookDetail.getBookView().getId() == -1) {
            favoriteView.setVisibility(View.GONE);
            return;
        } else {
            favoriteView.setVisibility(View.VISIBLE);
        }

        // A new PoemDao is created on each call. The lookup uses the same item that add and remove
        // would build.
        PoemDao daoUtil = new PoemDao(this);
        boolean isFavorite = daoUtil.isFavorite(buildFavoriteItem());
        favoriteView.setActivated(isFavorite);
    }

    /************************************************************
     * --- 调整分页 --
     * ***********************************************************/
    private void splitPages(String cont) {
        // Fewer than three lines stay on one page. Otherwise, once a page holds more than 325
        // characters, a line that would push it past 650 starts a new page.
        List<String> list = new ArrayList<>();
        String[] subStr = cont.split("\n");

        if (subStr.length < 3) {
            list.add(cont);
        } else {
            String per = "\n";

            // Example with 200-character lines: the page grows to 202, 403, then 604. The fourth
            // line would make it 804, so the page is closed and the line starts a new one. A
            // single line longer than 650 still goes on one page.
            for (int i = 0; i < subStr.length; i++) {
                LogUtils.debug(TAG, "sub text : " + subStr[i]);

                if (per.length() > 325) {
                    if ((per + subStr[i]).length() > 650) {
                        list.add(per);
                        per = "";
                    }
                }

                per = per + subStr[i] + "\n";

                // The last line always closes the final page, so the content is never lost even
                // when the 325 threshold is not reached.
                if (i == subStr.length - 1) {
                    list.add(per);
                }
            }
        }
        // renderBook recomputes pageCount from the stored list, so this value matters only until
        // the next render.
        pageCount = list.size();
        bookDetail.setPageTextList(list);
    }

    /************************************************************
     * --- 译析释义弹框 --
     * ***********************************************************/

    private void showFanyiPopup(String cont) {
        // Same offset and height rules as the chapter popup, but 3/4 of the screen wide and placed
        // on the right.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) topBarLayout.getLayoutParams();
        int margin = lp.topMargin;
        int topMargin = margin + topBarLayout.getMeasuredHeight();

        View view = getLayoutInflater().inflate(R.layout.dialog_hanzi_fanyi, null, false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        SelectableTextView tvContent = (SelectableTextView) view.findViewById(R.id.tv_content);
        tvContent.setText(cont);

        // The "没有结果" message from onActionItemClicked is centred instead of justified.
        if (cont.contains("没有结果")) {
            tvContent.setTextJustify(false);
            tvContent.setGravity(Gravity.CENTER);
        }

        int width = screenWidth * 3 / 4;
        int height = screenHeight - topMargin * 3 - bottomBarCard.getMeasuredHeight();

        final PopupWindow popupWindow = new PopupWindow(view, width, height, true);
        popupWindow.setFocusable(true);
        // Touches outside do not close this popup; it is focusable, so the back key still
        // dismisses it.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.PopWindowAnimationFadeRightIn);
        popupWindow.showAtLocation(topBarLayout, Gravity.RIGHT | Gravity.TOP, 10, topMargin * 2);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Each control is changed only when its enabled state differs, since onOffsetChanged calls
     * this on every cover movement.
     */
    private void setChapterButtonsEnabled(boolean enabled) {
        if (chapterView.isEnabled() != enabled) {
            chapterView.setEnabled(enabled);
        }

        if (contentTabView.isEnabled() != enabled) {
            contentTabView.setEnabled(enabled);
        }

        if (zhujieTabView.isEnabled() != enabled) {
            zhujieTabView.setEnabled(enabled);
        }

        if (fanyiTabView.isEnabled() != enabled) {
            fanyiTabView.setEnabled(enabled);
        }

        if (shangxiTabView.isEnabled() != enabled) {
            shangxiTabView.setEnabled(enabled);
        }

        if (favoriteView.isEnabled() != enabled) {
            favoriteView.setEnabled(enabled);
        }
    }

    /************************************************************
     * --- 加载古文 --
     * ***********************************************************/

    private int indexOfBookView(int bookViewId) {
        List<BookView> list = book.getBookViews().getBookviews();
        for (int i = 0; i < list.size(); i++) {
            if (bookViewId == list.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Moves to the next or previous chapter and shows its name in a toast, or a toast for the
     * start or end of the book. The top bound skips a leading -1 preface entry. For example, with
     * ids [-1, 10, 11]: going back from 10 reports the first page, going forward from -1 goes to
     * 10, and going back from -1 stays put.
     */
    private void navigateChapter(boolean forward) {
        List<BookView> list = book.getBookViews().getBookviews();

        int loadBookViewId;
        int toBookViewId;
        int bottomBookViewId = list.get(list.size() - 1).getId();
        int topBookViewId = list.get((list.get(0).getId() == -1) ? 1 : 0).getId();
        int index = indexOfBookView(bookDetail.getBookView().getId());
        toBookViewId = loadBookViewId = bookDetail.getBookView().getId();
        String text;

        if (forward) {
            if (loadBookViewId != bottomBookViewId) { //索引没有达到尾部
                ToastUtils.show(this, "下一章：" + list.get(index + 1).getNameStr());
                toBookViewId = list.get(index + 1).getId();
            } else {
                text = "已至书末，您终于阅读完了！";

                ToastUtils.show(this, text);
            }
        } else {
            if (loadBookViewId != topBookViewId) { //索引没有达到第一个目录
                if (loadBookViewId != -1) { //索引没有达到前言

                    ToastUtils.show(this, "上一章：" + list.get(index - 1).getNameStr());
                    toBookViewId = list.get(index - 1).getId();

                }
            } else {
                text = "已是第一页了哟...";

                ToastUtils.show(this, text);
            }
        }

        // As in the chapter popup, a cached chapter is rendered directly and an uncached one is
        // requested from the presenter.
        if (toBookViewId != loadBookViewId) {
            if (bookView != null && bookView.getId() == toBookViewId) {
                presenter.loadChapter(this, toBookViewId);
            }

            if (detailCache.containsKey(toBookViewId)) {
                if (bookDetail.getBookView().getId() != toBookViewId) {
                    bookDetail = detailCache.get(toBookViewId);
                    renderBook(false, true);
                }
            } else {
                presenter.loadChapter(this, toBookViewId);
            }
        }
    }

    // 点击屏幕两侧三分之一处翻页，翻页方向随阅读方向而定
    private void handlePageTurn(int touchX) {
        // Left-to-right reading: the right third goes forward and the left third goes back. For
        // right-to-left reading, the two sides are swapped. With a width of 1080, x >= 720 goes
        // forward and x <= 360 goes back here.
        if (ReadPrefs.isLeftToRight()) {
            if (touchX >= screenWidth * 2 / 3) {
                // Stays in the page list while pages remain. On the last page, or for a
                // single-page chapter, the tap moves to the next chapter instead.
                if (currentPage != pageCount && bookDetail.isMultiPage()) {
                    currentPage++;
                    bookContentView.setText(bookDetail.getPageTextList().get(currentPage - 1));
                    coverView.setFullScroll(true);
                    pageView.setText("•" + currentPage + "/" + pageCount + "•");
                    bookContentView.requestLayout();
                } else {
                    navigateChapter(true);
                }
            }

            // A forward tap always fails this check and returns, so one tap never turns both ways.
            if (touchX > screenWidth / 3) {
                return;
            }

            if (currentPage != 1 && bookDetail.isMultiPage()) {
                currentPage--;
                bookContentView.setText(bookDetail.getPageTextList().get(currentPage - 1));
                coverView.setFullScroll(true);
                pageView.setText("•" + currentPage + "/" + pageCount + "•");
                bookContentView.requestLayout();
            } else {
                navigateChapter(false);
            }
        } else {
            if (touchX <= screenWidth / 3) {
                if (currentPage != pageCount && bookDetail.isMultiPage()) {
                    currentPage++;
                    bookContentView.setText(bookDetail.getPageTextList().get(currentPage - 1));
                    coverView.setFullScroll(true);
                    pageView.setText("•" + currentPage + "/" + pageCount + "•");
                    bookContentView.requestLayout();
                } else {
                    navigateChapter(true);
                }
            }

            if (touchX < screenWidth * 2 / 3) {
                return;
            }

            if (currentPage != 1 && bookDetail.isMultiPage()) {
                currentPage--;
                bookContentView.setText(bookDetail.getPageTextList().get(currentPage - 1));
                coverView.setFullScroll(true);
                pageView.setText("•" + currentPage + "/" + pageCount + "•");
                bookContentView.requestLayout();
            } else {
                navigateChapter(false);
            }
        }
    }

    /**
     * A 300 ms translationX animation. It does not touch barHidden or isAnimating.
     */
    private void slideHorizontal(View view, float start, float end) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", start, end);
        anim.setDuration(300);
        anim.start();
    }

    private void setPoemNotes(String poem) {
        if (poem.contains("注释")) {
            // The text before the first "注释" is the translation, and all of the text after it is
            // the notes.
            String[] strings = poem.split("注释", 2);
            bookZhujieView.setText(strings[1]);
            bookFanyiView.setText(strings[0]);
        } else {
            // Without the "注释" marker, the whole text is used as the translation and the notes get
            // a placeholder.
            bookZhujieView.setText("暂无注解");
            bookFanyiView.setText(poem);
        }
        bookZhujieView.requestLayout();
        bookFanyiView.requestLayout();
    }

    private void toggleBars(boolean hide) {
        // Shown again on every toggle, except for the -1 preface chapter, where sharing and
        // favoriting are hidden.
        shareFavoriteLayout.setVisibility(bookDetail.getBookView().getId() == -1 ? View.GONE : View.VISIBLE);

        if (hide) {
            if (!isAnimating && !barHidden) {
                slideVertical(bottomBarCard, 0, slideDistance);

                // On API 19 and lower, the status bar view is slid away. Newer versions hide the
                // system status bar with FLAG_FULLSCREEN instead.
                if (android.os.Build.VERSION.SDK_INT <= 19) {
                    slideVerticalSimple(statusBar, 0, -slideDistance / 2);
                } else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                // The row slides toward the side it sits on: right for left-to-right reading, left
                // otherwise.
                if (ReadPrefs.isLeftToRight()) {
                    slideHorizontal(shareFavoriteLayout, 0, slideDistance / 2);
                } else {
                    slideHorizontal(shareFavoriteLayout, 0, -slideDistance / 2);
                }
            }
        } else {
            if (!isAnimating && barHidden) {
                slideVertical(bottomBarCard, slideDistance, 0);

                if (android.os.Build.VERSION.SDK_INT <= 19) {
                    slideVerticalSimple(statusBar, -slideDistance / 2, 0);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                if (ReadPrefs.isLeftToRight()) {
                    slideHorizontal(shareFavoriteLayout, slideDistance / 2, 0);
                } else {
                    slideHorizontal(shareFavoriteLayout, -slideDistance / 2, 0);
                }
            }
        }
    }

    /**
     * Animates only in the direction that matches barHidden: down (positive delta) while shown, up
     * (negative delta) while hidden. The state flips when the 300 ms animation ends.
     */
    private void slideVertical(View view, float start, float end) {
        boolean canAnim = false;
        canAnim |= !barHidden && end - start > 0;
        canAnim |= barHidden && end - start < 0;

        if (canAnim) {
            isAnimating = true;
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", start, end);
            anim.setDuration(300);
            anim.start();
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    barHidden = !barHidden;
                    isAnimating = false;
                    if (!barHidden) {
                        if (android.os.Build.VERSION.SDK_INT <= 19) {
                            // After showing on API 19 and lower, the bar rests at 1.1 times the
                            // card elevation below its base position instead of at 0.
                            bottomBarCard.setTranslationY(bottomBarCard.getCardElevation() * 1.1f);
                        }
                    }
                }
            });
        }
    }

    /**
     * Uses the opposite signs from slideVertical, because the status bar moves up (negative) to
     * hide. It reads barHidden before the bottom bar animation flips it, since both start in the
     * same toggleBars call.
     */
    private void slideVerticalSimple(View view, float start, float end) {
        boolean canAnim = false;
        canAnim |= !barHidden && end - start < 0;
        canAnim |= barHidden && end - start > 0;

        if (canAnim) {
            LogUtils.debug("CustomStatusBar", "CustomStatusBar anim");
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", start, end);
            anim.setDuration(300);
            anim.start();
        }
    }

    /**
     * Shows the current bookDetail. Multi-page chapters show page 1 of the stored list;
     * single-page chapters show the whole text with vertical punctuation. Both reset currentPage
     * to 1.
     */
    private void renderBook(boolean init, boolean scrollToTop) {
        if (bookDetail.isMultiPage()) {
            bookContentView.setGravity((ReadPrefs.isLeftToRight() ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
            bookContentView.setText(bookDetail.getPageTextList().get(0));

            currentPage = 1;
            pageCount = bookDetail.getPageTextList().size();
            pageView.setVisibility(View.VISIBLE);
            pageView.setText("•" + currentPage + "/" + pageCount + "•");
        } else {
            currentPage = 1;
            pageCount = 1;
            pageView.setVisibility(View.GONE);

            bookContentView.setText(PoemTextUtil.convertVerticalPunctuation(bookDetail.getBookView().getCont(), "文言文"));
        }
        bookContentView.requestLayout();

        String title = bookDetail.getBookView().getNameStr();

        if (!StringUtils.isEmpty(bookDetail.getBookView().getFenlei())) {
            title = bookDetail.getBookView().getFenlei() + " • " + title;
        }

        title = book.getBookBaseInfo().getNameStr() + " • " + title;

        smallTitleView.setText(title);

        // Only the hidden title copy gets the " 节选" suffix for multi-page chapters; the small
        // title does not.
        if (bookDetail.isMultiPage()) {
            title += " 节选";
        }
        bookTitleInvisibleView.setText(title);

        // With no translation, or an empty one, both the notes and translation tabs are hidden,
        // because setPoemNotes builds both from the same text.
        if (bookDetail.getFanYiDetail() == null || (bookDetail.getFanYiDetail() != null && StringUtils.isEmpty(bookDetail.getFanYiDetail().getCont()))) {
            zhujieLayout.setVisibility(View.GONE);
            fanyiLayout.setVisibility(View.GONE);
        } else {
            zhujieLayout.setVisibility(View.VISIBLE);
            fanyiLayout.setVisibility(View.VISIBLE);
            BookViewFanYi fanyi = bookDetail.getFanYiDetail();
            setPoemNotes(PoemTextUtil.convertVerticalPunctuation(fanyi.getCont(), "文言文"));
        }

        if (bookDetail.getShangXiDetail() == null || (bookDetail.getShangXiDetail() != null && StringUtils.isEmpty(bookDetail.getShangXiDetail().getCont()))) {
            shangxiLayout.setVisibility(View.GONE);
        } else {
            shangxiLayout.setVisibility(View.VISIBLE);
            BookViewFanYi shangxi = bookDetail.getShangXiDetail();
            bookShangxiView.setText(PoemTextUtil.convertVerticalPunctuation(shangxi.getCont(), "文言文"));
            bookShangxiView.requestLayout();
        }

        // The bottom bar is removed only when all three extra tabs are hidden and the book has at
        // most one chapter, which leaves nothing to switch to.
        if (zhujieLayout.getVisibility() == View.GONE
                && fanyiLayout.getVisibility() == View.GONE
                && shangxiLayout.getVisibility() == View.GONE) {
            if (book.getBookViews().getBookviews().size() == 0 || book.getBookViews().getBookviews().size() == 1) {
                bottomBarCard.setVisibility(View.GONE);
            }
        }

        // Order matters: the text tab is selected first, then the favorite state is refreshed, the
        // click listeners are installed again, and finally the saved bar state is applied.
        selectTab(0, init, scrollToTop);
        updateFavoriteState();
        setupClickListeners();

        toggleBar(pendingBarState);


    }

    @Override
    public void onOffsetChanged(float offset) {
        // The offset is used directly as an alpha: at 1 the cover is opaque and the text
        // transparent, at 0 the reverse.
        LogUtils.debug(TAG, "offsetFactor： " + offset);
        authorLayout.setAlpha(offset);
        bookContentLayout.setAlpha(1 - offset);

        // The tabs, chapter list and favorite work only while the cover is almost fully off, at
        // offset 0.1 or below.
        if (offset <= 0.1) {
            setChapterButtonsEnabled(true);
        } else {
            setChapterButtonsEnabled(false);
        }
    }

    @Override
    public void onBookLoaded(Book model) {
        LoadingDialog.dismiss();
        book = model;

        String bookViewCont = PoemTextUtil.convertVerticalPunctuation(bookDetail.getBookView().getCont(), "文言文");
        // The 650 here must match the limit in splitPages. Text up to 650 characters is shown
        // whole and never gets a page list, and renderBook reads getPageTextList() only when
        // isMultiPage is set.
        if (bookViewCont.length() <= 650) {
            isMultiPage = false;
        } else {
            isMultiPage = true;
            splitPages(bookViewCont);
        }

        LogUtils.debug(TAG, "isBookViewMultiPage  " + isMultiPage);
        bookDetail.setMultiPage(isMultiPage);
        // The placeholder is cached under its chapter id, and the loadChapter result replaces it
        // later in onDetailLoaded.
        detailCache.put(bookDetail.getBookView().getId(), bookDetail);
        renderBook(firstLoad, true);
        firstLoad = false;
        presenter.loadChapter(this, bookDetail.getBookView().getId());
    }

    @Override
    public void onDetailLoaded(BookViewDetail model) {
        LoadingDialog.dismiss();
        if (bookView != null && bookView.getId() == model.getBookView().getId()) {
            bookView = null;
        }

        bookDetail = model;
        // The -1 preface takes the book's own text and is not paginated here. It keeps the
        // multi-page flag that came with the model.
        if (bookDetail.getBookView().getId() == -1) {
            bookDetail.getBookView().setCont(PoemTextUtil.convertVerticalPunctuation(book.getBookBaseInfo().getCont(), "文言文"));
        } else {
            String bookViewCont = PoemTextUtil.convertVerticalPunctuation(bookDetail.getBookView().getCont(), "文言文");
            if (bookViewCont.length() <= 650) {
                isMultiPage = false;
            } else {
                isMultiPage = true;
                splitPages(bookViewCont);
            }
            LogUtils.debug(TAG, "isBookViewMultiPage  " + isMultiPage);
            bookDetail.setMultiPage(isMultiPage);
        }

        // Replaces any earlier entry for this id, including the placeholder from onBookLoaded.
        detailCache.put(bookDetail.getBookView().getId(), bookDetail);
        renderBook(firstLoad, true);
        firstLoad = false;
    }

    @Override
    public void onFanYiLoaded(BookViewFanYi model) {
        LoadingDialog.dismiss();

        bookDetail.setFanYiLoaded(true);
        bookDetail.setFanYiDetail(model);
        detailCache.put(bookDetail.getBookView().getId(), bookDetail);
        setPoemNotes(PoemTextUtil.convertVerticalPunctuation(model.getCont(), "文言文"));
        selectTab(((lastTabId == R.id.tv_zhujie) ? 1 : 2), false, true);
    }

    @Override
    public void onFanYiSelected(BookViewFanYi model) {
        LoadingDialog.dismiss();

        bookDetail.setShangXiLoaded(true);
        bookDetail.setShangXiDetail(model);
        detailCache.put(bookDetail.getBookView().getId(), bookDetail);
        bookShangxiView.setText(PoemTextUtil.convertVerticalPunctuation(model.getCont(), "文言文"));
        selectTab(3, false, true);
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void showDialog(String msg, String tip) {
        LoadingDialog.dismiss();

        if (tip.equals("fanyi")) {
            bookFanyiView.setText("好像出问题了哦");
            bookZhujieView.setText("好像出问题了哦");
            selectTab((lastTabId == R.id.tv_zhujie ? 1 : 2), false, true);
        } else if (tip.equals("shangxi")) {
            bookShangxiView.setText("好像出问题了哦");
            selectTab(3, false, true);
        } else {
            ToastUtils.show(this, msg);
        }
    }

    @Override
    public void updateLoadState(boolean isAdd, boolean isSuccess) {
        LoadingDialog.dismiss();

        String text = "";

        if (isAdd) {
            text = isSuccess ? "收藏成功！" : "收藏失败！";
            org.greenrobot.eventbus.EventBus.getDefault().post(new FavoriteEvent(false, null));
            favoriteView.setActivated(isSuccess);
        } else {
            text = isSuccess ? "取消收藏成功！" : "取消收藏失败！";
            favoriteView.setActivated(!isSuccess);

            if (isSuccess) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new FavoriteEvent(true, buildFavoriteItem()));
            }
        }

        ToastUtils.show(this, text);
    }

    @Override
    public boolean onCreateActionMenu(VerticalTextView.ActionMenu actionMenu) {
        // Semi-transparent black menu background (alpha 0xBB), with one extra "翻译" item added
        // after the built-in items.
        actionMenu.setActionMenuBgColor(0xBB000000);
        List<String> customActionMenus = new ArrayList<>();
        customActionMenus.add("翻译");
        actionMenu.addCustomMenuItems(customActionMenus);

        return false;
    }

    @Override
    public void onActionItemClicked(String action, String text) {
        if (action.equals("全选")) {
            UmengAnalytics.onEvent(this, "um_018");
        }

        if (action.equals("复制")) {
            UmengAnalytics.onEvent(this, "um_019");
        }

        if (action.equals("翻译")) {
            UmengAnalytics.onEvent(this, "um_020");

            text = text.replaceAll(" ", "");
            if (!StringUtils.isEmpty(text) && text.length() <= 4) {
                Map<String, String> map = dbHelper.lookup(text);

                if (map != null) {//非空判断
                    String result = "";

                    for (Map.Entry entry : map.entrySet()) {
                        result += PoemTextUtil.appendCircledBreaks((String) entry.getKey(), (String) entry.getValue());
                        result += "\n\n\n";
                    }

                    // A result made only of line breaks counts as empty and falls through to the
                    // "没有结果" popup.
                    if (!StringUtils.isEmpty(result.replaceAll("\n", ""))) {
                        showFanyiPopup(result);
                        return;
                    }
                }
            }

            showFanyiPopup("没有结果");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                BookDetailVerticalActivity.this.onBackPressed();
                return;
            case R.id.tv_favorite:
                if (favoriteView.isActivated()) {
                    presenter.removeFavorite(BookDetailVerticalActivity.this, buildFavoriteItem());
                } else {
                    UmengAnalytics.onEvent(this, "um_021_1");
                    presenter.addFavorite(BookDetailVerticalActivity.this, buildFavoriteItem());
                }
                return;
            case R.id.tv_chapter:
                UmengAnalytics.onEvent(this, "um_022");
                showChapterPopup();
                return;
            case R.id.tv_content:
                UmengAnalytics.onEvent(this, "um_023");
                selectTab(0, false, true);
                return;
            case R.id.tv_zhujie:
                UmengAnalytics.onEvent(this, "um_024");
                // Tab taps do nothing on the -1 preface. The notes and translation tabs start the
                // same translation load by its detail id, and lastTabId tells the callback which
                // tab to open.
                if (bookDetail.getBookView().getId() != -1) {
                    lastTabId = R.id.tv_zhujie;
                    if (bookDetail.isFanYiLoaded()) {
                        selectTab(1, false, true);
                    } else {
                        presenter.loadFanYi(BookDetailVerticalActivity.this, bookDetail.getFanYiDetail().getId());
                    }
                }
                return;
            case R.id.tv_fanyi:
                UmengAnalytics.onEvent(this, "um_025");
                if (bookDetail.getBookView().getId() != -1) {
                    lastTabId = R.id.tv_fanyi;
                    if (bookDetail.isFanYiLoaded()) {
                        selectTab(2, false, true);
                    } else {
                        presenter.loadFanYi(BookDetailVerticalActivity.this, bookDetail.getFanYiDetail().getId());
                    }
                }
                return;
            case R.id.tv_shangxi:
                UmengAnalytics.onEvent(this, "um_026");
                if (bookDetail.getBookView().getId() != -1) {
                    selectTab(3, false, true);
                    if (bookDetail.isShangXiLoaded()) {
                        selectTab(3, false, true);
                    } else {
                        presenter.loadShangxi(BookDetailVerticalActivity.this, bookDetail.getShangXiDetail().getId());
                    }
                }
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail_vertical);

        openHanziDatabase();

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        // Either extra may be missing. initData handles a null Book or a null BookView.
        book = (Book) getIntent().getSerializableExtra("Book");
        bookView = (BookView) getIntent().getSerializableExtra("BookView");

        presenter = new BookDetailPresenter(this);

        bindViews();
        applyTopMargins();
        initCards();
        applyTextSettings();
        initData();
    }

    @Override
    protected void onDestroy() {
        closeDatabase();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only the chapter button, the four tabs, back and favorite use this activity as their click
     * handler. The text views get theirs in setupClickListeners.
     */
    private void bindViews() {
        // Top bar
        backButton = findViewById(R.id.iv_back);
        favoriteView = findViewById(R.id.tv_favorite);
        shareFavoriteLayout = findViewById(R.id.ll_share_favorite);
        topBarLayout = findViewById(R.id.rl_topbar);

        // Cover
        authorLayout = findViewById(R.id.rl_author);
        authorView = findViewById(R.id.tv_author_v);
        // Content area
        bookContentLayout = findViewById(R.id.rl_book_content);
        bookTitleView = findViewById(R.id.tv_book_title);
        bookTitleInvisibleView = findViewById(R.id.tv_book_title_inVisible);
        smallTitleView = findViewById(R.id.tv_book_title_small);
        chapterView = findViewById(R.id.tv_chapter);

        // Book text views
        bookContentView = findViewById(R.id.tv_book_content);
        bookZhujieView = findViewById(R.id.tv_book_zhujie);
        bookFanyiView = findViewById(R.id.tv_book_fanyi);
        bookShangxiView = findViewById(R.id.tv_book_shangxi);
        pageView = findViewById(R.id.tv_book_page);

        coverView = findViewById(R.id.scv_cover);
        horizontalScrollView = findViewById(R.id.hsv_view);
        rootLayout = findViewById(R.id.rl_root);

        // Tab text views
        contentTabView = findViewById(R.id.tv_content);
        zhujieTabView = findViewById(R.id.tv_zhujie);
        fanyiTabView = findViewById(R.id.tv_fanyi);
        shangxiTabView = findViewById(R.id.tv_shangxi);

        // Card views
        coverCard = findViewById(R.id.cv_cover);
        bottomBarCard = findViewById(R.id.cv_bottom_bar);

        // Hidden content sections
        zhujieLayout = findViewById(R.id.rl_zhujie);
        fanyiLayout = findViewById(R.id.rl_fanyi);
        shangxiLayout = findViewById(R.id.rl_shangxi);

        chapterView.setOnClickListener(this);
        contentTabView.setOnClickListener(this);
        zhujieTabView.setOnClickListener(this);
        fanyiTabView.setOnClickListener(this);
        shangxiTabView.setOnClickListener(this);

        backButton.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
    }

    /**
     * Puts the top bar and back button below the status bar. The popups later read this top margin
     * to compute their offset. The params are changed in onCreate before the first layout pass, so
     * that pass already uses them.
     */
    private void applyTopMargins() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topBarLayout.getLayoutParams();
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this);

        layoutParams = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this);
    }

}
