/*
 * Exercises the search and filter screens. They are opened through their static start methods from
 * a live MainActivity, then launched with TestSupport.startNext, as the home screen's buttons
 * would. Results are read from list adapters, from stored FilterPrefs and from the intents the
 * screens start. The search, choose and filter helpers perform one full search or one filter pass.
 * touchFirstRow and emptyListOpensNothing check that a list showing its empty view ignores taps
 * and drags until a later filter brings rows back. Expected counts are those the app's data gives
 * for the words used.
 */
package app.jalmeto.com.poems.main;

import static app.jalmeto.com.poems.TestSupport.row;
import static app.jalmeto.com.poems.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.TestSupport;
import app.jalmeto.com.poems.books.activity.BookDetailHorienActivity;
import app.jalmeto.com.poems.main.activity.FilterActivity;
import app.jalmeto.com.poems.main.activity.MainActivity;
import app.jalmeto.com.poems.main.activity.SearchActivity;
import app.jalmeto.com.poems.main.config.FilterPrefs;
import app.jalmeto.com.poems.poems.activity.PoemdetailHorienActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/**
 * Search and filter, started as the home screen's buttons start them.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFilterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Any class other than SearchActivity opens the filter screen. startNext launches the intent
     * that home recorded from the static start call.
     */
    private Activity startFrom(String tag, Class<?> screen) {
        Activity home = TestSupport.start(new Intent(context, MainActivity.class));
        if (screen == SearchActivity.class) SearchActivity.start(home, tag);
        else FilterActivity.start(home, tag);
        return TestSupport.startNext(home);
    }

    private static RecyclerView search(Activity search, int type, String text) {
        RecyclerView list = search.findViewById(R.id.rv_list);
        // The old adapter is kept so that the wait below can detect that this search, not an
        // earlier one, finished.
        RecyclerView.Adapter<?> before = list.getAdapter();
        // The type radio button must be checked before the search button is clicked, because it
        // decides which kind of search runs.
        search.<android.widget.RadioButton>findViewById(type).setChecked(true);
        search.<EditText>findViewById(R.id.et_search_content).setText(text);
        search.findViewById(R.id.fab).performClick();
        // a new search replaces the list's adapter
        waitFor(() -> list.getAdapter() != null && list.getAdapter() != before);
        return list;
    }

    @Test
    public void searchOfEachTypeOpensTheRightReader() {
        Activity a = startFrom("PoemsListFragment", SearchActivity.class);
        // A pinyin search for 春 gives exactly one row. Its poem view opens the poem reader once
        // the row's data is fetched.
        RecyclerView list = search(a, R.id.rb_search_menu_pinyin, "春");
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.rl_poem_view).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent reader = shadowOf(a).getNextStartedActivity();
        assertEquals(PoemdetailHorienActivity.class.getName(), reader.getComponent().getClassName());

        // A character search for 苏轼 gives one row.
        list = search(a, R.id.rb_search_menu_hanzi, "苏轼");
        assertEquals(1, list.getAdapter().getItemCount());

        // A book search for 论语 gives three rows of different kinds. Row 0 is a book that opens
        // with a Book extra; row 2 is a chapter view that opens with a BookView extra.
        list = search(a, R.id.rb_search_menu_book, "论语");
        assertEquals(3, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.ll_book_item).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent book = shadowOf(a).getNextStartedActivity();
        assertEquals(BookDetailHorienActivity.class.getName(), book.getComponent().getClassName());
        assertNotNull(book.getSerializableExtra("Book"));
        row(list, 2).findViewById(R.id.rl_book_view).performClick();
        assertNotNull(shadowOf(a).getNextStartedActivity().getSerializableExtra("BookView"));
    }

    @Test
    public void anEmptySearchAsksForTextAndOneWithoutHitsSaysSo() {
        Activity a = startFrom("PoemsListFragment", SearchActivity.class);
        // Search with no text only shows a toast. A search for 长恨歌 finds nothing and shows the
        // empty view.
        a.findViewById(R.id.fab).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        a.<EditText>findViewById(R.id.et_search_content).setText("长恨歌");
        a.findViewById(R.id.fab).performClick();
        waitFor(() -> a.findViewById(R.id.tv_empty).isShown());
    }

    /**
     * Scans the grid's adapter for the first item equal to value and clicks that position, passing
     * no view and the position as id.
     */
    private static void choose(Activity filter, int grid, String value) {
        GridView g = filter.findViewById(grid);
        int position = 0;
        while (!value.equals(g.getAdapter().getItem(position))) position++;
        g.performItemClick(null, position, position);
    }

    @Test
    public void poemFilterIsStoredAndTheListAsksAgainWithIt() {
        MainActivity home = (MainActivity) TestSupport.start(new Intent(context, MainActivity.class));
        home.<ViewPager>findViewById(R.id.poem_viewpager).setCurrentItem(1);
        // The inner RecyclerView of the poem page's refresh-and-load list. The test waits for more
        // than one row so that filtering to a single row is a visible change.
        RecyclerView list = home.findViewById(R.id.poem_viewpager).findViewById(R.id.rlrv_list).findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);

        // Choosing 宋代 stores it as the poem category. The list then reloads with the filter and
        // ends with one row.
        filter(home, "PoemsListFragment", "宋代");
        assertEquals("宋代", FilterPrefs.getPoemCategory());
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // a filter without matches shows the empty text over the whole list, not over old rows
        filter(home, "PoemsListFragment", "明代");
        View empty = home.findViewById(R.id.poem_viewpager).findViewById(R.id.tv_empty);
        // The empty view must be shown and as tall as the list's parent, so it covers the whole
        // list area.
        waitFor(() -> empty.isShown() && empty.getHeight() == ((View) list.getParent()).getHeight());
        assertNotNull(empty.getBackground());
    }

    /**
     * values[0] is chosen in the first grid and values[1], if given, in the second. The button
     * then applies the filter and closes the screen.
     */
    private static void filter(MainActivity home, String tag, String... values) {
        FilterActivity.start(home, tag);
        Activity filter = TestSupport.startNext(home);
        choose(filter, R.id.gv_filter_items_1, values[0]);
        if (values.length > 1) choose(filter, R.id.gv_filter_items_2, values[1]);
        filter.findViewById(R.id.fab).performClick();
    }

    /** A finger on the list's screen at its first row, lifted where it went down or dy px higher. */
    private static void touchFirstRow(View screen, RecyclerView list, int dy) {
        // Converts the first row's middle to coordinates local to screen. For example, screen at
        // 200, row at 500 and row height 100 give y = 300 + 50 = 350.
        int[] at = new int[2], row = new int[2];
        screen.getLocationOnScreen(at);
        list.getChildAt(0).getLocationOnScreen(row);
        float y = row[1] - at[1] + list.getChildAt(0).getHeight() / 2f;
        // With dy 0 all three points are the same, so this is a tap in place. With dy 300 the
        // finger moves up 150 px and then another 150 px.
        TestSupport.drag(screen, y, y - dy / 2f, y - dy);
    }

    /**
     * The list's empty view after a filter without matches, then a filter with some. Each list gets a
     * new home screen: a row opened with a scene transition keeps its screen from laying out again here.
     */
    private void emptyListOpensNothing(int pager, int page, String tag, String[] noMatch, String[] match) {
        MainActivity home = (MainActivity) TestSupport.start(new Intent(context, MainActivity.class));
        // Book lists live in the books section, so the drawer switches to it before its pager is
        // used.
        if (pager == R.id.book_viewpager) {
            ((com.google.android.material.navigation.NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.nav_books).performClick();
        }
        home.<ViewPager>findViewById(pager).setCurrentItem(page);
        View[] found = new View[1];
        // Finds the fragment by simple class name equal to tag. The one-slot array carries the
        // found view out of the lambda, which can only capture effectively final locals.
        waitFor(() -> {
            for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f.getClass().getSimpleName().equals(tag) && f.getView() != null) found[0] = f.getView().findViewById(R.id.tv_empty);
            }
            return found[0] != null;
        });
        // The empty view's parent is the list's screen: touches go to it, and the list is looked
        // up inside it.
        View empty = found[0], screen = (View) empty.getParent();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // Rows must be there before filtering, so that touchFirstRow can measure the first row's
        // place.
        waitFor(() -> list.getChildCount() > 0);
        filter(home, tag, noMatch);
        waitFor(() -> empty.isShown() && empty.getHeight() > 0);
        touchFirstRow(screen, list, 0);
        touchFirstRow(screen, list, 300);
        // A fixed half-second wait of wall-clock time gives any late start a chance to appear
        // before the check that nothing was started.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(empty.isShown());

        filter(home, tag, match);
        // The matching filter must hide the empty view and bring rows back. A tap on the first row
        // must then open something.
        waitFor(() -> !empty.isShown() && list.getChildCount() > 0);
        touchFirstRow(screen, list, 0);
        waitFor(() -> shadowOf(home).getNextStartedActivity() != null);
    }

    @Test
    public void aTapOrADragOnAnEmptyListOpensNothingAndALaterMatchOpensItsRow() {
        // The same check runs for the poem list, the sentence list with two filter levels, and the
        // book list.
        emptyListOpensNothing(R.id.poem_viewpager, 1, "PoemsListFragment", new String[]{"明代"}, new String[]{"宋代"});
        emptyListOpensNothing(R.id.poem_viewpager, 2, "SentenceListFragment", new String[]{"节日", "春节"}, new String[]{"节日", "中秋节"});
        emptyListOpensNothing(R.id.book_viewpager, 1, "BooksListFragment", new String[]{"集部"}, new String[]{"经部"});
    }

    @Test
    public void bookAndSentenceFiltersStoreBothLevels() {
        // Book filters store both levels. The chosen label 四书 is stored as the type 四书类.
        Activity books = startFrom("BooksListFragment", FilterActivity.class);
        choose(books, R.id.gv_filter_items_1, "经部");
        choose(books, R.id.gv_filter_items_2, "四书");
        books.findViewById(R.id.fab).performClick();
        assertEquals("经部", FilterPrefs.getBookSort());
        assertEquals("四书类", FilterPrefs.getBookType());

        Activity sentences = startFrom("SentenceListFragment", FilterActivity.class);
        choose(sentences, R.id.gv_filter_items_1, "节日");
        choose(sentences, R.id.gv_filter_items_2, "中秋节");
        sentences.findViewById(R.id.fab).performClick();
        assertEquals("节日", FilterPrefs.getSentenceCategory());
        assertEquals("中秋节", FilterPrefs.getSentenceType());
        // 不限 drops the second level too
        sentences = startFrom("SentenceListFragment", FilterActivity.class);
        // Choosing 不限 on the first level alone clears the stored sentence type to an empty string.
        choose(sentences, R.id.gv_filter_items_1, "不限");
        sentences.findViewById(R.id.fab).performClick();
        assertEquals("", FilterPrefs.getSentenceType());
    }
}
