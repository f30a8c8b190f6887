/*
 * Checks the app's API layer against the tests' ApiServer through its presenters. Each test gives
 * a presenter a recorder in place of its view or listener, triggers a load, waits with awaitCall
 * for the named callback while the main looper runs, and asserts on the parsed model passed to it.
 * Each test has one calls list, so a callback name awaited twice needs the list cleared in
 * between. The last test reads what the app's own start stored, and also points the wallpaper page
 * at a second, local HTTP server.
 */
package app.jalmeto.com.poems.app.net;

import static app.jalmeto.com.poems.TestSupport.awaitCall;
import static app.jalmeto.com.poems.TestSupport.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.jalmeto.com.poems.TestSupport;
import app.jalmeto.com.poems.books.callback.BookDetailListener;
import app.jalmeto.com.poems.books.callback.BookListListener;
import app.jalmeto.com.poems.books.model.Book;
import app.jalmeto.com.poems.books.model.BookBaseInfo;
import app.jalmeto.com.poems.books.model.BookViewDetail;
import app.jalmeto.com.poems.books.model.BookViewFanYi;
import app.jalmeto.com.poems.books.presenter.BookDetailPresenter;
import app.jalmeto.com.poems.books.presenter.BookListPresenter;
import app.jalmeto.com.poems.main.cache.SearchPresenter;
import app.jalmeto.com.poems.main.config.FilterPrefs;
import app.jalmeto.com.poems.main.search.SearchResultItem;
import app.jalmeto.com.poems.main.view.BookDetailView;
import app.jalmeto.com.poems.poems.model.Poem;
import app.jalmeto.com.poems.poems.model.PoemFanYi;
import app.jalmeto.com.poems.poems.model.PoemShangxi;
import app.jalmeto.com.poems.poems.model.Sentence;
import app.jalmeto.com.poems.poems.presenter.PoemDetailPresenter;
import app.jalmeto.com.poems.poems.presenter.PoemListPresenter;
import app.jalmeto.com.poems.poems.presenter.PoemPresenter;
import app.jalmeto.com.poems.poems.view.PoemDetailView;
import app.jalmeto.com.poems.poems.view.PoemLoadListener;
import app.jalmeto.com.poems.poems.view.SentenceListView;
import app.jalmeto.com.poems.screenlocker.cache.BingDao;
import app.jalmeto.com.poems.screenlocker.model.BingData;
import app.jalmeto.com.poems.screenlocker.wallpaper.BingSpider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each API class, called as its presenter calls it, gets its parsed items back from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty list.
     */
    private final List<Object[]> calls = new ArrayList<>();

    /**
     * The page number goes under key p, and the other lists add their filter keys to this map.
     */
    private static Map<String, Object> page(int p) {
        Map<String, Object> params = new HashMap<>();
        params.put("p", p);
        return params;
    }

    /** A poem list page with the filter fields, as the poem list puts them. */
    private static Map<String, Object> poemPage(int p) {
        Map<String, Object> params = page(p);
        // The filter fields are read from FilterPrefs at call time, so a value set earlier in the
        // test takes effect.
        params.put("c", FilterPrefs.getPoemCategory());
        params.put("t", FilterPrefs.getPoemType());
        params.put("x", FilterPrefs.getPoemAuthor());
        return params;
    }

    @Test
    public void poemDetailComesWithItsCommentaryAndAuthor() {
        new PoemListPresenter(recorder(PoemLoadListener.class, calls)).loadPoemDetail(context, 1);
        // Index 1 is the callback's first argument, the loaded Poem.
        Poem poem = (Poem) awaitCall(calls, "onPoemLoaded")[1];
        assertEquals("静夜思", poem.getPoemDetails().getNameStr());
        assertEquals("译文及注释", poem.getPoemFanYiList().get(0).getNameStr());
        assertEquals("赏析", poem.getPoemShangxiList().get(0).getNameStr());
        assertEquals("libai", poem.getPoemAuthor().getPic());
    }

    @Test
    public void randomPoemAndItsTranslationAndAppreciationLoad() {
        PoemDetailPresenter presenter = new PoemDetailPresenter(recorder(PoemDetailView.class, calls));
        presenter.loadPoem(0, "poems");
        Poem poem = (Poem) awaitCall(calls, "onPoemLoaded")[1];
        assertFalse(poem.getPoemDetails().getCont().isEmpty());
        // The ids of the random poem's first translation entry and first appreciation entry feed
        // the next two loads.
        presenter.loadFanyi(context, poem.getPoemFanYiList().get(0).getId());
        assertTrue(((PoemFanYi) awaitCall(calls, "onFanYiLoaded")[1]).getCont().contains("注释"));
        presenter.loadShangxi(context, poem.getPoemShangxiList().get(0).getId());
        assertFalse(((PoemShangxi) awaitCall(calls, "onShangxiLoaded")[1]).getCont().isEmpty());
    }

    @Test
    public void poemListIsFilteredByDynastyAndPagedWhenFiltered() {
        // Only the category is set here; the type and author come from whatever FilterPrefs holds.
        FilterPrefs.setPoemCategory("宋代");
        new PoemListPresenter(recorder(PoemLoadListener.class, calls)).loadPoemList(poemPage(1));
        List<?> poems = (List<?>) awaitCall(calls, "onPoemsLoaded")[1];
        assertEquals(1, poems.size());
        assertEquals("苏轼", ((Poem) poems.get(0)).getAuthor());
        // Both pages answer through onPoemsLoaded, so without this clear awaitCall would return
        // page 1's call again.
        calls.clear();
        new PoemListPresenter(recorder(PoemLoadListener.class, calls)).loadPoemList(poemPage(2));
        assertTrue(((List<?>) awaitCall(calls, "onPoemsLoaded")[1]).isEmpty());
    }

    @Test
    public void sentenceListIsFilteredByThemeAndCategory() {
        FilterPrefs.setSentenceCategory("节日");
        FilterPrefs.setSentenceType("中秋节");
        Map<String, Object> params = page(1);
        // Sentences use the keys c and t like poems, but carry no x.
        params.put("c", FilterPrefs.getSentenceCategory());
        params.put("t", FilterPrefs.getSentenceType());
        new PoemPresenter(recorder(SentenceListView.class, calls)).loadSentences(params);
        List<?> sentences = (List<?>) awaitCall(calls, "onSentencesLoaded")[1];
        assertEquals(1, sentences.size());
        assertEquals(5, ((Sentence) sentences.get(0)).getShiID());
    }

    @Test
    public void bookListBookWithChaptersChapterAndItsCommentaryLoad() {
        BookListPresenter list = new BookListPresenter(recorder(BookListListener.class, calls));
        Map<String, Object> params = page(1);
        params.put("type", "经部");
        list.loadBookList(params);
        List<?> books = (List<?>) awaitCall(calls, "onListLoaded")[1];
        assertEquals("论语", ((BookBaseInfo) books.get(0)).getNameStr());

        // The same recorder serves both callbacks, and their names differ, so no clearing is
        // needed here.
        list.loadDictionary(context, 1);
        Book book = (Book) awaitCall(calls, "onBookLoaded")[1];
        // the preface first, then the chapters
        assertEquals(-1, book.getBookViews().getBookviews().get(0).getId());
        assertEquals("学而篇", book.getBookViews().getBookviews().get(1).getNameStr());

        BookDetailPresenter detail = new BookDetailPresenter(recorder(BookDetailListener.class, calls));
        // 101 is a chapter id, and the chapter's translation id is then read from the loaded
        // chapter.
        detail.loadChapter(context, 101);
        BookViewDetail chapter = (BookViewDetail) awaitCall(calls, "onDetailLoaded")[1];
        assertEquals("论语", chapter.getBookView().getBookName());
        detail.loadFanYi(context, chapter.getFanYiDetail().getId());
        assertTrue(((BookViewFanYi) awaitCall(calls, "onFanYiLoaded")[1]).getCont().contains("注释"));
    }

    @Test
    public void searchFindsPoemsByTitleAndAuthorAndBooksWithTheirChapters() {
        SearchPresenter presenter = new SearchPresenter(recorder(BookDetailView.class, calls));
        presenter.search(1, "author", "苏轼");
        List<?> byAuthor = (List<?>) awaitCall(calls, "showSentences")[1];
        assertEquals(1, byAuthor.size());
        // A poem hit has view type 1, while the book search below gives type 3 for a chapter row.
        assertEquals(1, ((SearchResultItem) byAuthor.get(0)).getViewType());
        // Both searches answer through showSentences, so the first answer is cleared before the
        // second search.
        calls.clear();
        presenter.search(1, "guwen", "论语");
        List<?> books = (List<?>) awaitCall(calls, "showSentences")[1];
        // the book, then its two chapters
        assertEquals(3, books.size());
        assertEquals(3, ((SearchResultItem) books.get(2)).getViewType());
    }

    @Test
    public void wallpaperArchiveFetchedAtStartIsStoredNewestFirst() throws Exception {
        // the start's fetch writes its day once the rows are stored; the database is opened after it
        TestSupport.waitFor(() -> app.jalmeto.com.poems.text.DateUtil.getTodayDate().equals(app.jalmeto.com.poems.screenlocker.prefs.AppSettings.getBingFetchTimestamp()));
        // loadAll returns the three stored rows, newest first.
        List<BingData> stored = new BingDao(context).loadAll();
        assertEquals(3, stored.size());
        assertEquals("2026-12-14", stored.get(0).getDate());
        // selectImage with -1 must yield the image whose high-resolution file ends in
        // moon_1920x1200.jpg.
        assertTrue(BingSpider.selectImage(context, -1).getHighResUrl().endsWith("moon_1920x1200.jpg"));

        // a page without the list gives no wallpapers
        com.sun.net.httpserver.HttpServer page = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers 200 with a small UTF-8 HTML page that holds no wallpaper list.
        page.createContext("/", ex -> {
            byte[] body = "<html><body><main>维护中</main></body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        page.start();
        String archive = System.getProperty("poems.wallpaper.page");
        // fetchBingImages reads the property when it is called, so switching it here is enough.
        // The finally block puts back the ApiServer's page and stops the local server at once, so
        // later tests are unaffected.
        System.setProperty("poems.wallpaper.page", "http://127.0.0.1:" + page.getAddress().getPort() + "/");
        try {
            assertTrue(BingSpider.fetchBingImages().isEmpty());
        } finally {
            System.setProperty("poems.wallpaper.page", archive);
            page.stop(0);
        }
    }
}
