/*
 * Drives the app under Robolectric with native graphics through application start, the first-run
 * guide and the main screen's drawer, floating buttons, lists, pull-to-refresh and text size. Most
 * tests start MainActivity through TestSupport.start, act on views found by id, and then read the
 * intents the activity would have started from its shadow. Where loading is asynchronous, the
 * tests poll with waitFor until the result appears. The drawer, fragment and find helpers click
 * drawer items and locate fragments that have views. Some tests change process-wide state (the
 * default night mode, stored preferences, a presenter's static set) and reset what later tests
 * depend on.
 */
package app.jalmeto.com.poems.main;

import static app.jalmeto.com.poems.TestSupport.row;
import static app.jalmeto.com.poems.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.TestSupport;
import app.jalmeto.com.poems.app.AppCacheManager;
import app.jalmeto.com.poems.app.MyApplication;
import app.jalmeto.com.poems.books.activity.BookDetailHorienActivity;
import app.jalmeto.com.poems.books.fragment.BooksListFragment;
import app.jalmeto.com.poems.main.activity.FilterActivity;
import app.jalmeto.com.poems.main.activity.IndicatorActivity;
import app.jalmeto.com.poems.main.activity.MainActivity;
import app.jalmeto.com.poems.main.activity.SearchActivity;
import app.jalmeto.com.poems.main.config.ReadPrefs;
import app.jalmeto.com.poems.main.config.SettingPrefs;
import app.jalmeto.com.poems.main.event.DataRefreshEvent;
import app.jalmeto.com.poems.main.event.ScrollEvent;
import app.jalmeto.com.poems.poems.activity.PoemdetailHorienActivity;
import app.jalmeto.com.poems.poems.sentencelist.PoemsListFragment;
import app.zengpu.com.utilskit.widget.pull_to_refresh_load.RefreshAndLoadRecyclerView;
import app.zengpu.com.utilskit.widget.textView.SelectableTextView;

import com.google.android.material.navigation.NavigationView;
import com.jalmeto.rximagepicker.PickerSettings;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The application start, the reading guide and the home screen with its tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    /**
     * Application context from Robolectric. It is used only to build the intents that start
     * screens.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * TestSupport.start returns a plain Activity, so the cast is needed to reach MainActivity's
     * own methods.
     */
    private MainActivity home() {
        return (MainActivity) TestSupport.start(new Intent(context, MainActivity.class));
    }

    /**
     * Drawer entries here are views inside the NavigationView's first header layout, not menu
     * items, so they are clicked directly as views.
     */
    private static void drawer(MainActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(item).performClick();
    }

    /**
     * Polls until a matching fragment has a view, then looks it up once more to return it. The
     * result's getView() is therefore non-null when the wait ends.
     */
    private static <T extends Fragment> T fragment(Activity a, Class<T> type) {
        waitFor(() -> find(a, type) != null);
        return find(a, type);
    }

    /**
     * Returns the first attached fragment of the type whose view exists, or null. Fragments
     * without a view are skipped so callers can use getView() on the result.
     */
    private static <T extends Fragment> T find(Activity a, Class<T> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    @Test
    public void appStartTakesTheNightModeTheFontAndThePickersLoader() {
        // The flag is stored before onCreate runs again, so the application's start code reads
        // night mode from the preferences.
        SettingPrefs.setNightMode(true);
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The default night mode is global to the process, so it is put back to day mode for the
        // tests that follow.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // the serif face is now the app's font, not the system's
        assertNull(Typeface.SERIF.getSystemFontFamilyName());
        // The image picker's cache directory must be the app cache directory that application
        // start sets up.
        assertEquals(AppCacheManager.cacheDir, PickerSettings.getInstance().getCacheDir());
    }

    @Test
    public void theGuideOnTheFirstRunKeepsBackPagesLooksUpAndOpensHome() {
        // The guide is started directly, as on a first run, not from the home screen.
        IndicatorActivity guide = (IndicatorActivity) TestSupport.start(new Intent(context, IndicatorActivity.class));
        // Back must not close the guide; it keeps the user on its pages.
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        // Tapping the annotation label shows the annotation panel, whose text must contain 豫章.
        guide.findViewById(R.id.tv_zhujie).performClick();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tv_poem_zhujie).getVisibility());
        assertTrue(((TextView) guide.findViewById(R.id.tv_poem_zhujie)).getText().toString().contains("豫章"));
        // After switching back to the content view, a tap on the poem text at 315 turns the page,
        // so the indicator reads •2/3•.
        guide.findViewById(R.id.tv_content).performClick();
        TestSupport.tap(guide.findViewById(R.id.tv_poem_content), 315);
        assertEquals("•2/3•", ((TextView) guide.findViewById(R.id.tv_poem_page)).getText().toString());
        // Simulates choosing the 翻译 action on the selected text 月. The result appears in the
        // latest popup window, whose text view must contain 月亮.
        guide.onActionItemClick("翻译", "月");
        assertTrue(((SelectableTextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_content)).getText().toString().contains("月亮"));
        // The bottom tip ends the guide: it starts MainActivity and finishes the guide itself.
        guide.findViewById(R.id.tv_bottom_tip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void drawerSwitchesSectionsAndTheFabsOpenSearchAndFilterForTheListShown() {
        MainActivity home = home();
        // Choosing the books section retitles the toolbar 典籍 and shows the book pager.
        drawer(home, R.id.nav_books);
        assertEquals("典籍", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.book_viewpager).getVisibility());
        // The help entry reopens the guide screen.
        drawer(home, R.id.nav_help);
        assertEquals(IndicatorActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        drawer(home, R.id.nav_poems);
        assertEquals("诗文", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        // Page 2 of the poem pager is the sentence list, so the search intent's tag must be
        // SentenceListFragment. The tag follows the page shown, not the section.
        home.<ViewPager>findViewById(R.id.poem_viewpager).setCurrentItem(2);
        home.findViewById(R.id.fab_action_search).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("SentenceListFragment", search.getStringExtra("tag"));
        home.findViewById(R.id.fab_action_filter).performClick();
        assertEquals(FilterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fabMenuHidesOnAFastScrollAndBackTwiceExits() {
        MainActivity home = home();
        // Page 1 is the poem list, whose tag the scroll event below names.
        home.<ViewPager>findViewById(R.id.poem_viewpager).setCurrentItem(1);
        waitFor(() -> true);
        // A scroll event for PoemsListFragment with -500 and 0. The menu button must then slide to
        // a translation of at least 800.
        EventBus.getDefault().post(new ScrollEvent("PoemsListFragment", -500, 0));
        waitFor(() -> home.findViewById(R.id.fab_action_menu).getTranslationY() >= 800);
        // The first back only shows the exit toast. The second back finishes the screen.
        home.onBackPressed();
        assertEquals("再按一次退出古诗文", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * Drags from y 10 down through 400 to 420 and holds at 420 before the finger lifts: a downward
     * pull from near the list's top.
     */
    private static void pull(View view) {
        TestSupport.drag(view, 10, 400, 420, 420);
    }

    @Test
    public void aSlowDragOnARowHidesTheMenuButtonAndOneBackShowsIt() {
        MainActivity home = home();
        RecyclerView list = fragment(home, PoemsListFragment.class).getView().findViewById(R.id.rv_list);
        waitFor(() -> list.getChildCount() > 1);
        View menu = home.findViewById(R.id.fab_action_menu);
        // Starts 20 px inside the second visible row. The drag moves up 100 px at a time, then 50
        // px, then holds, so it is slow and is not a fling.
        float y = list.getChildAt(1).getTop() + 20;
        TestSupport.drag(list, y, y - 100, y - 200, y - 300, y - 400, y - 450, y - 450);
        waitFor(() -> menu.getTranslationY() >= 800);
        // A downward drag of 160 px from the same point brings the menu button back to a
        // translation of 0.
        TestSupport.drag(list, y, y + 40, y + 80, y + 120, y + 160, y + 160);
        waitFor(() -> menu.getTranslationY() == 0);
    }

    @Test
    public void pullToRefreshWorksOnlyWithTheAppBarOpen() {
        MainActivity home = home();
        PoemsListFragment poems = fragment(home, PoemsListFragment.class);
        RefreshAndLoadRecyclerView list = poems.getView().findViewById(R.id.rlrv_list);
        // The first refresh must end before pulling, so that isRefreshing afterwards can only come
        // from the pull.
        waitFor(() -> !list.isRefreshing());
        pull(list);
        assertTrue(list.isRefreshing());
        waitFor(() -> !list.isRefreshing());
        // An offset of -50 marks the app bar as partly collapsed. After that, the same pull must
        // not start a refresh.
        home.onOffsetChanged(home.findViewById(R.id.app_bar), -50);
        pull(list);
        assertFalse(list.isRefreshing());
    }

    @Test
    public void listsLoadMoreAndOpenTheirReaders() {
        // Built through an ActivityController and not TestSupport.start, so that the test can
        // destroy the screen at the end.
        org.robolectric.android.controller.ActivityController<MainActivity> screen = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = screen.get();
        PoemsListFragment poems = fragment(home, PoemsListFragment.class);
        RecyclerView poemList = poems.getView().findViewById(R.id.rv_list);
        waitFor(() -> poemList.getAdapter() != null && poemList.getAdapter().getItemCount() > 0);
        // Item count before load-more. The wait below passes only when onLoadMore has appended
        // rows.
        int first = poemList.getAdapter().getItemCount();
        poems.onLoadMore();
        waitFor(() -> poemList.getAdapter().getItemCount() > first);
        // the home screen's permission request was started first; a row opens its reader once fetched
        while (shadowOf(home).getNextStartedActivity() != null) ;
        row(poemList, 0).findViewById(R.id.rl_poem).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(PoemdetailHorienActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        drawer(home, R.id.nav_books);
        RecyclerView books = fragment(home, BooksListFragment.class).getView().findViewById(R.id.rv_list);
        while (shadowOf(home).getNextStartedActivity() != null) ;
        row(books, 0).findViewById(R.id.ll_book_item).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(BookDetailHorienActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // a closed home screen's lists take no more events
        BooksListFragment bookFragment = fragment(home, BooksListFragment.class);
        // Destroying the screen must unregister both list fragments from the default EventBus.
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(poems) || EventBus.getDefault().isRegistered(bookFragment));
    }

    @Test
    public void randomPoemPagesGoOnOnceAllHaveBeenShown() throws Exception {
        // Reads the presenter's private static set of shown ids through reflection. Filling pages
        // 1 to 999 makes every random page count as already shown.
        java.lang.reflect.Field field = app.jalmeto.com.poems.poems.presenter.PoemListPresenter.class.getDeclaredField("shownPoemIds");
        field.setAccessible(true);
        java.util.Set<Integer> shown = (java.util.Set<Integer>) field.get(null);
        for (int page = 1; page <= 999; page++) shown.add(page);
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("p", 2);
        // loadPoemList runs on a daemon thread that is joined for at most 5 seconds. A loop that
        // never ended would fail the isAlive check without keeping the JVM alive.
        Thread next = new Thread(() -> new app.jalmeto.com.poems.poems.presenter.PoemListPresenter(
                TestSupport.recorder(app.jalmeto.com.poems.poems.view.PoemLoadListener.class, new java.util.ArrayList<>())).loadPoemList(params));
        next.setDaemon(true);
        next.start();
        next.join(5000);
        assertFalse(next.isAlive());
        // After the call, the request parameter p is 2000 and no longer 2.
        assertEquals(2000, params.get("p"));
        // The set is static and shared across tests, so it is emptied for the ones that follow.
        shown.clear();
    }

    @Test
    public void theRandomPoemsTextSizeFollowsTheReadingSettings() {
        MainActivity home = home();
        // The random poem's text view is found inside the poem pager, and the test waits for its
        // text to load before measuring.
        SelectableTextView content = home.findViewById(R.id.poem_viewpager).findViewById(R.id.tv_poem_view_content);
        waitFor(() -> content.getText().length() > 0);
        float before = content.getTextSize();
        ReadPrefs.setTextSize(30);
        // The size is checked right after post with no wait, so the refresh must be applied during
        // the post call itself.
        EventBus.getDefault().post(new DataRefreshEvent());
        assertTrue(content.getTextSize() > before);
    }
}
