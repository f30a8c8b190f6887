package app.jalmeto.com.poems.main;

import static app.jalmeto.com.poems.TestSupport.row;
import static app.jalmeto.com.poems.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

    private Activity startFrom(String tag, Class<?> screen) {
        Activity home = TestSupport.start(new Intent(context, MainActivity.class));
        if (screen == SearchActivity.class) SearchActivity.start(home, tag);
        else FilterActivity.start(home, tag);
        return TestSupport.startNext(home);
    }

    private static RecyclerView search(Activity search, int type, String text) {
        RecyclerView list = search.findViewById(R.id.rv_list);
        RecyclerView.Adapter<?> before = list.getAdapter();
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
        RecyclerView list = search(a, R.id.rb_search_menu_pinyin, "春");
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.rl_poem_view).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent reader = shadowOf(a).getNextStartedActivity();
        assertEquals(PoemdetailHorienActivity.class.getName(), reader.getComponent().getClassName());

        list = search(a, R.id.rb_search_menu_hanzi, "苏轼");
        assertEquals(1, list.getAdapter().getItemCount());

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
        a.findViewById(R.id.fab).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        a.<EditText>findViewById(R.id.et_search_content).setText("长恨歌");
        a.findViewById(R.id.fab).performClick();
        waitFor(() -> a.findViewById(R.id.tv_empty).isShown());
    }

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
        RecyclerView list = home.findViewById(R.id.poem_viewpager).findViewById(R.id.rlrv_list).findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);

        FilterActivity.start(home, "PoemsListFragment");
        Activity filter = TestSupport.startNext(home);
        choose(filter, R.id.gv_filter_items_1, "宋代");
        filter.findViewById(R.id.fab).performClick();
        assertEquals("宋代", FilterPrefs.getPoemCategory());
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // a filter without matches shows the empty text over the whole list, not over old rows
        FilterActivity.start(home, "PoemsListFragment");
        filter = TestSupport.startNext(home);
        choose(filter, R.id.gv_filter_items_1, "明代");
        filter.findViewById(R.id.fab).performClick();
        View empty = home.findViewById(R.id.poem_viewpager).findViewById(R.id.tv_empty);
        waitFor(() -> empty.isShown() && empty.getHeight() == ((View) list.getParent()).getHeight());
        assertNotNull(empty.getBackground());
    }

    @Test
    public void bookAndSentenceFiltersStoreBothLevels() {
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
        choose(sentences, R.id.gv_filter_items_1, "不限");
        sentences.findViewById(R.id.fab).performClick();
        assertEquals("", FilterPrefs.getSentenceType());
    }
}
