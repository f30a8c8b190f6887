/*
 * Exercises the vertical and horizontal book readers, and the older BookDetailActivity where it is
 * listed, using data from the same presenters the lists use. book and detail run a presenter
 * against a recorder, wait for its load callback and clear the record, so the next load is found
 * afresh. open starts a reader with a single extra, either a whole Book or a single BookView.
 * shown then waits until the loading dialog is gone and the content holds the expected text, so
 * every assertion that follows sees a finished load.
 */
package app.jalmeto.com.poems.books;

import static app.jalmeto.com.poems.TestSupport.awaitCall;
import static app.jalmeto.com.poems.TestSupport.recorder;
import static app.jalmeto.com.poems.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.main.config.ReadPrefs;
import app.jalmeto.com.poems.TestSupport;
import app.jalmeto.com.poems.books.activity.BookDetailActivity;
import app.jalmeto.com.poems.books.activity.BookDetailHorienActivity;
import app.jalmeto.com.poems.books.activity.BookDetailVerticalActivity;
import app.jalmeto.com.poems.books.callback.BookDetailListener;
import app.jalmeto.com.poems.books.callback.BookListListener;
import app.jalmeto.com.poems.books.model.Book;
import app.jalmeto.com.poems.books.model.BookView;
import app.jalmeto.com.poems.books.model.BookViewDetail;
import app.jalmeto.com.poems.books.presenter.BookDetailPresenter;
import app.jalmeto.com.poems.books.presenter.BookListPresenter;
import app.jalmeto.com.poems.dao.model.FavoriteItem;
import app.jalmeto.com.poems.favorite.PoemDao;
import app.zengpu.com.utilskit.widget.textView.SelectableTextView;
import app.zengpu.com.utilskit.widget.textView.VerticalTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The book readers, opened with a book or a chapter from the stand-in as the lists open them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookReaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by book and detail. It is cleared after each await so that awaitCall never matches an
     * earlier load.
     */
    private final List<Object[]> calls = new ArrayList<>();
    /**
     * Index 0 is the vertical reader and index 1 the horizontal one. Tests pick readers by these
     * indices.
     */
    private static final Class<?>[] READERS = {BookDetailVerticalActivity.class, BookDetailHorienActivity.class};

    private Book book(int id) {
        new BookListPresenter(recorder(BookListListener.class, calls)).loadDictionary(context, id);
        // Element [1] of the recorded onBookLoaded call is its first argument, the loaded Book.
        Book book = (Book) awaitCall(calls, "onBookLoaded")[1];
        calls.clear();
        return book;
    }

    private BookViewDetail detail(int id) {
        new BookDetailPresenter(recorder(BookDetailListener.class, calls)).loadChapter(context, id);
        BookViewDetail detail = (BookViewDetail) awaitCall(calls, "onDetailLoaded")[1];
        calls.clear();
        return detail;
    }

    private BookView chapter(int id) {
        return detail(id).getBookView();
    }

    private Activity open(Class<?> reader, String key, java.io.Serializable value) {
        return TestSupport.start(new Intent(context, reader).putExtra(key, value));
    }

    /** Waits, as a user must, until the reader's loading dialog is gone and its text shows. */
    private static void shown(Activity a, String text) {
        // Both conditions must hold at the same moment. A dialog that was never shown (null)
        // counts as gone.
        waitFor(() -> (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing())
                && text(a, R.id.tv_book_content).contains(text));
    }

    private static String text(Activity a, int id) {
        View v = a.findViewById(id);
        // VerticalTextView is checked first because it is read through its own getText. Every
        // other id is cast to TextView.
        return v instanceof VerticalTextView ? ((VerticalTextView) v).getText().toString() : ((TextView) v).getText().toString();
    }

    @Test
    public void aBookOpensAtItsPrefaceAndAChapterAtItself() {
        for (Class<?> reader : READERS) {
            // Opening with a Book must show the book's preface. Opening with chapter 102 must show
            // that chapter itself.
            Activity a = open(reader, "Book", book(1));
            shown(a, "孔子弟子及其再传弟子");
            Activity b = open(reader, "BookView", chapter(102));
            shown(b, "为政以德");
        }
        // the vertical reader's columns end above the bottom bar
        Activity a = open(READERS[0], "BookView", chapter(301));
        shown(a, "项籍者");
        // Chapter 301 is opened in the vertical reader, and its text columns must end above the
        // bottom bar.
        assertTrue(TestSupport.endsAbove(a.findViewById(R.id.tv_book_content), a.findViewById(R.id.cv_bottom_bar)));
        // and a chapter opens at its reading start, where a swipe of the user's own stays until the next chapter
        for (String phone : TestSupport.PHONES) {
            RuntimeEnvironment.setQualifiers(phone);
            for (boolean leftToRight : new boolean[]{true, false}) {
                ReadPrefs.setLeftToRight(leftToRight);
                Activity b = open(READERS[0], "BookView", chapter(301));
                shown(b, "项籍者");
                assertTrue(TestSupport.atReadingStart(b.findViewById(R.id.tv_book_content), leftToRight));
                Activity c = open(READERS[0], "BookView", chapter(101));
                shown(c, "学而时习之");
                View text = c.findViewById(R.id.tv_book_content), scroll = c.findViewById(R.id.hsv_view);
                assertTrue(TestSupport.atReadingStart(text, leftToRight));
                // If the text fits inside the scroll view there is nothing to swipe, so the rest
                // of this case is skipped for that phone and direction.
                if (text.getWidth() <= scroll.getWidth()) continue;
                // After a swipe away from the start, a tap near the far edge moves to the next
                // chapter. The tap is at x = width - 5 when reading left to right and at 5
                // otherwise. The new chapter, 102, must open at its reading start even though the
                // previous one was swiped.
                TestSupport.swipeAwayFromStart(text, leftToRight);
                TestSupport.tap(text, leftToRight ? c.getResources().getDisplayMetrics().widthPixels - 5 : 5);
                shown(c, "为政以德");
                assertTrue(TestSupport.atReadingStart(text, leftToRight));
            }
        }
    }

    @Test
    public void aFailedChapterFetchShowsTheErrorText() {
        // a book whose first chapter the server does not hold
        Book missing = book(1);
        // The id of the book's first chapter is changed to 999, a chapter the server does not
        // have. Every reader opened with this book must then show the error toast.
        missing.getBookViews().getBookviews().get(0).setId(999);
        for (Class<?> reader : new Class<?>[]{READERS[0], READERS[1], BookDetailActivity.class}) {
            // The toast record is reset for each reader, so a toast left by the previous reader
            // cannot satisfy the wait.
            ShadowToast.reset();
            open(reader, "Book", missing);
            waitFor(() -> "发生错误，请检查网络状况".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void chapterListLoadsTheTappedChapter() {
        for (Class<?> reader : READERS) {
            Activity a = open(reader, "Book", book(1));
            shown(a, "孔子");
            // Tapping the chapter button opens a popup list, which is measured and laid out by
            // hand at 300x600 so that its children exist. Child 1 must read 学而篇. Tapping child 2
            // must load the chapter containing 为政以德.
            a.findViewById(R.id.tv_chapter).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            RecyclerView list = popup.getContentView().findViewById(R.id.rv_chapter_list);
            list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 300, 600);
            assertEquals("学而篇", ((TextView) list.getChildAt(1)).getText().toString());
            list.getChildAt(2).performClick();
            shown(a, "为政以德");
        }
    }

    /** The chapter as the server sends it, lengthened to paragraphs of 500 characters. */
    private BookViewDetail longChapter(int id, int paragraphs) {
        BookViewDetail detail = detail(id);
        // Replaces the content with the given number of <p> paragraphs, each made of the
        // five-character phrase repeated 100 times, or 500 characters. For example, 3 paragraphs
        // give 1500 characters of text.
        detail.getBookView().setCont(String.join("", java.util.Collections.nCopies(paragraphs, "<p>" + "学而时习之".repeat(100) + "</p>")));
        return detail;
    }

    @Test
    public void aChapterTakenAgainFromTheListPagesToItsOwnLastPage() {
        BookDetailActivity a = (BookDetailActivity) open(BookDetailActivity.class, "BookView", chapter(101));
        shown(a, "学而时习之");
        // Two long chapters are handed straight to onDetailLoaded: 101 with 3 paragraphs, then 102
        // with 5. Picking 学而篇 (child 1) again must land on that chapter's last page. The second of
        // the next two taps at x = 315 must therefore show the last-page toast.
        a.onDetailLoaded(longChapter(101, 3));
        a.onDetailLoaded(longChapter(102, 5));
        a.findViewById(R.id.tv_chapter).performClick();
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_chapter_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 600);
        assertEquals("学而篇", ((TextView) list.getChildAt(1)).getText().toString());
        list.getChildAt(1).performClick();
        View content = a.findViewById(R.id.tv_book_content);
        TestSupport.tap(content, 315);
        TestSupport.tap(content, 315);
        assertEquals("已是最后一页", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingTheSidesMovesBetweenChaptersWithTheirToasts() {
        for (Class<?> reader : READERS) {
            Activity a = open(reader, "Book", book(2));
            View content = a.findViewById(R.id.tv_book_content);
            shown(a, "老子");
            boolean vertical = reader == BookDetailVerticalActivity.class;
            // The vertical reader pages forward with a tap at x = 5 and back at x = 315. The
            // horizontal reader does the reverse.
            float next = vertical ? 5 : 315, back = vertical ? 315 : 5;
            TestSupport.tap(content, next);
            assertEquals("下一章：第一章", ShadowToast.getTextOfLatestToast());
            shown(a, "道可道");
            // The first back tap returns from chapter one toward the preface. The second one, made
            // where there is nothing earlier, must show the first-page toast.
            TestSupport.tap(content, back);
            TestSupport.tap(content, back);
            assertEquals("已是第一页了哟...", ShadowToast.getTextOfLatestToast());
            // A forward tap here must give the end-of-book toast, so the test treats chapter 301
            // as the book's last chapter.
            Activity last = open(reader, "BookView", chapter(301));
            shown(last, "项籍者");
            TestSupport.tap(last.findViewById(R.id.tv_book_content), next);
            assertEquals("已至书末，您终于阅读完了！", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void tabsShowTheChaptersTranslationAndAppreciation() {
        for (Class<?> reader : READERS) {
            Activity a = open(reader, "Book", book(1));
            shown(a, "孔子");
            // One forward tap from the preface must reach the first chapter before its tabs are
            // opened.
            TestSupport.tap(a.findViewById(R.id.tv_book_content), reader == BookDetailVerticalActivity.class ? 5 : 315);
            shown(a, "学而时习之");
            a.findViewById(R.id.tv_fanyi).performClick();
            waitFor(() -> text(a, R.id.tv_book_fanyi).contains("学了又按时温习"));
            a.findViewById(R.id.tv_shangxi).performClick();
            waitFor(() -> text(a, R.id.tv_book_shangxi).contains("修身"));
        }
    }

    @Test
    public void aChapterOpenedOnItsOwnShowsItsNotes() {
        // favourites and search hand the readers a chapter as the server sends it
        for (Class<?> reader : new Class<?>[]{READERS[0], READERS[1], BookDetailActivity.class}) {
            // Each of the three readers, opened with a lone chapter and no Book, must still load
            // notes, translation and appreciation. These load asynchronously, so each tab is
            // waited on.
            Activity a = open(reader, "BookView", chapter(101));
            shown(a, "学而时习之");
            a.findViewById(R.id.tv_zhujie).performClick();
            waitFor(() -> text(a, R.id.tv_book_zhujie).contains("愠：生气"));
            a.findViewById(R.id.tv_fanyi).performClick();
            waitFor(() -> text(a, R.id.tv_book_fanyi).contains("学了又按时温习"));
            a.findViewById(R.id.tv_shangxi).performClick();
            waitFor(() -> text(a, R.id.tv_book_shangxi).contains("修身"));
        }
    }

    @Test
    public void notesAfterTheTranslationKeepAllTheirTextInEachReader() {
        for (Class<?> reader : new Class<?>[]{READERS[0], READERS[1], BookDetailActivity.class}) {
            Activity a = open(reader, "BookView", chapter(101));
            shown(a, "学而时习之");
            app.jalmeto.com.poems.books.model.BookViewFanYi fanYi = new app.jalmeto.com.poems.books.model.BookViewFanYi();
            // The translation content is fed directly. With one 注释 marker, only the text before it
            // may show in the translation view.
            fanYi.setCont("译文注释");
            ((BookDetailListener) a).onFanYiLoaded(fanYi);
            assertEquals("译文", text(a, R.id.tv_book_fanyi).trim());
            // With two 注释 markers, the notes view must still hold the text that follows the last
            // marker.
            fanYi.setCont("译文注释甲一注释乙二");
            ((BookDetailListener) a).onFanYiLoaded(fanYi);
            assertTrue(text(a, R.id.tv_book_zhujie).contains("乙二"));
        }
    }

    @Test
    public void chapterFavoriteIsAddedAndRemoved() {
        for (Class<?> reader : READERS) {
            Activity a = open(reader, "BookView", chapter(101));
            shown(a, "学而时习之");
            // The favourite control is tapped at its centre. The stored item must have type 2 and
            // typeId 101, the chapter's id. A plain click then removes it.
            TestSupport.tapCentre(a.findViewById(R.id.tv_favorite));
            waitFor(() -> a.findViewById(R.id.tv_favorite).isActivated());
            FavoriteItem stored = new PoemDao(context).getFavorites().get(0);
            assertEquals(2, stored.getType());
            assertEquals(101, stored.getTypeId());
            a.findViewById(R.id.tv_favorite).performClick();
            waitFor(() -> new PoemDao(context).getFavorites().isEmpty());
        }
        // in both reading directions, with the bars shown or hidden, the vertical reader's back
        // arrow goes back and adds nothing
        for (String phone : TestSupport.PHONES) {
            RuntimeEnvironment.setQualifiers(phone);
            for (boolean leftToRight : new boolean[]{true, false}) {
                ReadPrefs.setLeftToRight(leftToRight);
                for (boolean hidden : new boolean[]{false, true}) {
                    Activity a = open(READERS[0], "BookView", chapter(101));
                    shown(a, "学而时习之");
                    // The bars are hidden through the content view, so the back arrow is also
                    // tried in the bars-hidden state.
                    if (hidden) TestSupport.hideBars(a.findViewById(R.id.tv_book_content));
                    // Tapped at its centre in every phone, direction and bar state, the arrow must
                    // finish the reader without adding a favourite.
                    TestSupport.tapCentre(a.findViewById(R.id.iv_back));
                    assertTrue(a.isFinishing());
                    assertTrue(new PoemDao(context).getFavorites().isEmpty());
                }
            }
        }
    }

    @Test
    public void selectionIsLookedUpAndTheOlderReaderShares() throws Exception {
        BookDetailHorienActivity a = (BookDetailHorienActivity) open(BookDetailHorienActivity.class, "BookView", chapter(101));
        shown(a, "学而时习之");
        // The 翻译 action on a selection must open a popup whose text includes 学习.
        a.onActionItemClick("翻译", "学");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(((SelectableTextView) popup.getContentView().findViewById(R.id.tv_content)).getText().toString().contains("学习"));

        BookDetailActivity older = (BookDetailActivity) open(BookDetailActivity.class, "BookView", chapter(101));
        shown(older, "学而时习之");
        // where the picture cannot be saved, the share says so and its worker is free again
        java.io.File folder = new java.io.File(app.jalmeto.com.poems.app.AppCacheManager.poemsDir);
        TestSupport.deleteAll(folder);
        try {
            assertTrue(folder.createNewFile());
            older.onActionItemClick("分享", "学而时习之");
            waitFor(() -> "分享失败，请重试!".equals(ShadowToast.getTextOfLatestToast()));
            java.util.concurrent.ThreadPoolExecutor pool = org.robolectric.util.ReflectionHelpers.getField(
                    app.zengpu.com.utilskit.executor.ThreadPoolManager.getInstance(), "executor");
            waitFor(() -> pool.getActiveCount() == 0);
        } finally {
            // Deleting the file in finally lets the folder be created below even if an assertion
            // fails.
            folder.delete();
        }
        // the app's folder exists once its image cache has been used
        folder.mkdirs();
        older.onActionItemClick("分享", "学而时习之");
        waitFor(() -> shadowOf(older).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(older).getNextStartedActivity().getAction());
    }
}
