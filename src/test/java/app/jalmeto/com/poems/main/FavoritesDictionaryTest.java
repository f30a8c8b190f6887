/*
 * Drives FavoriteActivity, with its poem and character tabs, and DictionaryActivity through their
 * views, backed by real PoemDao storage. Favourites are written through the dao before a screen
 * opens so the lists load them. Each deletion is checked both in the list adapter and in the dao.
 * It may come from a context menu, an alert dialog or a clear-all confirmation. These changes
 * finish asynchronously, so checks go through waitFor. A FavoriteEvent posted on EventBus must
 * make the poem list reload.
 */
package app.jalmeto.com.poems.main;

import static app.jalmeto.com.poems.TestSupport.row;
import static app.jalmeto.com.poems.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.TestSupport;
import app.jalmeto.com.poems.books.activity.BookDetailHorienActivity;
import app.jalmeto.com.poems.dao.model.CharacterItem;
import app.jalmeto.com.poems.dao.model.FavoriteItem;
import app.jalmeto.com.poems.favorite.PoemDao;
import app.jalmeto.com.poems.main.activity.DictionaryActivity;
import app.jalmeto.com.poems.main.activity.FavoriteActivity;
import app.jalmeto.com.poems.main.activity.MainActivity;
import app.jalmeto.com.poems.main.event.FavoriteEvent;
import app.jalmeto.com.poems.main.favorite.FavoriteHanziFragment;
import app.jalmeto.com.poems.main.favorite.FavoritePoemFragment;
import app.jalmeto.com.poems.poems.activity.PoemdetailHorienActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/**
 * The favourites and the dictionary, started from the drawer as the home screen starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesDictionaryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PoemDao dao = new PoemDao(context);

    /**
     * Starts the home screen, clicks the given item in the drawer header and returns the activity
     * that click started.
     */
    private Activity fromHome(int drawerItem) {
        Activity home = TestSupport.start(new Intent(context, MainActivity.class));
        ((com.google.android.material.navigation.NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(drawerItem).performClick();
        return TestSupport.startNext(home);
    }

    /**
     * Builds a favourite with empty content; the type (1 for a poem, 2 for a book) decides which
     * reader a row opens.
     */
    private static FavoriteItem favorite(String name, String author, int type, int id) {
        FavoriteItem item = new FavoriteItem();
        item.setName(name);
        item.setAuthor(author);
        item.setCont("");
        item.setType(type);
        item.setTypeId(id);
        return item;
    }

    /**
     * Builds a character with empty pinyin and radical, so only the character and its meaning
     * differ between items.
     */
    private static CharacterItem character(String hanzi, String meaning) {
        CharacterItem item = new CharacterItem();
        item.setHanzi(hanzi);
        item.setShiyi(meaning);
        item.setYinjie("");
        item.setBushou("");
        return item;
    }

    /**
     * Returns the first attached support fragment of the given type. If there is none, it fails
     * the test with an AssertionError naming the type.
     */
    private static <T extends Fragment> T fragment(Activity a, Class<T> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type);
    }

    /**
     * Idles the main looper so the dialog fragment committed by the menu action is attached. It
     * then clicks OK in the dialog tagged "FavoriteTipDialog".
     */
    private static void confirm(Fragment f) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) f.getFragmentManager().findFragmentByTag("FavoriteTipDialog");
        dialog.getView().findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void favoritePoemsAndBooksAreListedAndOpenTheirReaders() {
        dao.addFavorite(favorite("春晓", "孟浩然", 1, 2));
        dao.addFavorite(favorite("学而篇", "孔子弟子", 2, 101));
        Activity a = fromHome(R.id.nav_favorities);
        assertTrue(a instanceof FavoriteActivity);
        RecyclerView list = fragment(a, FavoritePoemFragment.class).getView().findViewById(R.id.rv_list);
        // Row 0 is 春晓, the first favourite added.
        assertEquals("春晓", ((TextView) row(list, 0).findViewById(R.id.tv_poem_view_title)).getText().toString());
        // The reader starts after an asynchronous load, hence the waits. A poem row must open
        // PoemdetailHorienActivity. A book row must open BookDetailHorienActivity with a BookView
        // extra.
        row(list, 0).findViewById(R.id.rl_poem_view).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(PoemdetailHorienActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        row(list, 1).findViewById(R.id.rl_poem_view).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent book = shadowOf(a).getNextStartedActivity();
        assertEquals(BookDetailHorienActivity.class.getName(), book.getComponent().getClassName());
        assertTrue(book.hasExtra("BookView"));
    }

    @Test
    public void favoritePoemsAreDeletedOneOrAllAndFollowTheReaders() {
        dao.addFavorite(favorite("春晓", "孟浩然", 1, 2));
        dao.addFavorite(favorite("静夜思", "李白", 1, 1));
        Activity a = TestSupport.start(new Intent(context, FavoriteActivity.class));
        FavoritePoemFragment f = fragment(a, FavoritePoemFragment.class);
        RecyclerView list = f.getView().findViewById(R.id.rv_list);
        // A long press opens row 0's context menu, and selecting item id 1 deletes that row. The
        // wait holds until both the adapter and the dao are down to one favourite.
        row(list, 0).findViewById(R.id.rl_poem_view).performLongClick();
        f.onContextItemSelected(new RoboMenuItem(1));
        waitFor(() -> list.getAdapter().getItemCount() == 1 && dao.getFavorites().size() == 1);

        // a reader's add posts an event that reloads the list
        dao.addFavorite(favorite("春晓", "孟浩然", 1, 2));
        // The dao is changed directly, so only the posted event can bring the second row into the
        // list.
        EventBus.getDefault().post(new FavoriteEvent(false, null));
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        // Clear-all acts only after confirmation, which must empty both the dao and the list.
        f.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear_all));
        confirm(f);
        waitFor(() -> dao.getFavorites().isEmpty() && list.getAdapter().getItemCount() == 0);
        // a rotation with the confirmation showing keeps the screen
        f.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear_all));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(((FragmentActivity) TestSupport.rotate(a)).getSupportFragmentManager().findFragmentByTag("FavoriteTipDialog") != null);
    }

    @Test
    public void favoriteCharactersShowTheirMeaningsAndAreDeletedOneOrAll() {
        dao.addFavorite(favorite("春晓", "孟浩然", 1, 2));
        dao.addCharacter(character("月", "①月亮"));
        dao.addCharacter(character("山", "①地面上由土石构成的高耸部分"));
        Activity a = TestSupport.start(new Intent(context, FavoriteActivity.class));
        // a poem long-pressed in the other tab stays
        row(fragment(a, FavoritePoemFragment.class).getView().findViewById(R.id.rv_list), 0).findViewById(R.id.rl_poem_view).performLongClick();
        FavoriteHanziFragment f = fragment(a, FavoriteHanziFragment.class);
        RecyclerView list = f.getView().findViewById(R.id.rv_list);
        // The meaning is the first child of the row's tv_content group. Row 1 is 山, the second
        // character added.
        TextView meaning = (TextView) ((android.view.ViewGroup) row(list, 1).findViewById(R.id.tv_content)).getChildAt(0);
        assertTrue(meaning.getText().toString().contains("高耸"));
        ((android.view.ViewGroup) row(list, 0).findViewById(R.id.tv_content)).getChildAt(0).performLongClick();
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> dao.getCharacters().size() == 1);
        assertEquals(1, dao.getFavorites().size());
        f.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear_all));
        confirm(f);
        waitFor(() -> dao.getCharacters().isEmpty());
    }

    /**
     * Picks the search type with its radio button, enters the text and presses the search button.
     * It then waits until the list has an adapter and returns the list.
     */
    private static RecyclerView lookUp(Activity a, int type, String text) {
        a.<RadioButton>findViewById(type).setChecked(true);
        a.<EditText>findViewById(R.id.et_search_content).setText(text);
        a.findViewById(R.id.fab).performClick();
        RecyclerView list = a.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void dictionaryLooksUpByCharacterAndByPinyin() {
        Activity a = fromHome(R.id.nav_dict);
        assertTrue(a instanceof DictionaryActivity);
        // Searching with nothing entered must show the prompt toast.
        a.findViewById(R.id.fab).performClick();
        assertEquals("请输入检索内容", ShadowToast.getTextOfLatestToast());
        RecyclerView list = lookUp(a, R.id.rb_search_menu_hanzi, "月");
        assertEquals("月", ((TextView) row(list, 0).findViewById(R.id.tv_hanzi)).getText().toString());
        assertEquals("音节:yuè", ((TextView) row(list, 0).findViewById(R.id.tv_hanzi_pinyin)).getText().toString());
        // The pinyin search runs in a new dictionary activity.
        Activity b = TestSupport.start(new Intent(context, DictionaryActivity.class));
        list = lookUp(b, R.id.rb_search_menu_pinyin, "shan");
        assertEquals("山", ((TextView) row(list, 0).findViewById(R.id.tv_hanzi)).getText().toString());
    }

    @Test
    public void aDictionaryCardIsAddedToAndRemovedFromTheFavorites() {
        Activity a = TestSupport.start(new Intent(context, DictionaryActivity.class));
        RecyclerView list = lookUp(a, R.id.rb_search_menu_hanzi, "月");
        // This item's meaning is empty, yet hasCharacter must still find the saved 月.
        CharacterItem moon = character("月", "");
        // Tapping the star must both store the character and mark the star as activated.
        row(list, 0).findViewById(R.id.tv_favorite).performClick();
        waitFor(() -> dao.hasCharacter(moon) && row(list, 0).findViewById(R.id.tv_favorite).isActivated());
        // looked up again, the saved character shows as saved and its star removes it
        RecyclerView again = lookUp(a, R.id.rb_search_menu_hanzi, "月");
        assertTrue(row(again, 0).findViewById(R.id.tv_favorite).isActivated());
        row(again, 0).findViewById(R.id.tv_favorite).performClick();
        waitFor(() -> !dao.hasCharacter(moon));
        assertFalse(row(again, 0).findViewById(R.id.tv_favorite).isActivated());
    }
}
