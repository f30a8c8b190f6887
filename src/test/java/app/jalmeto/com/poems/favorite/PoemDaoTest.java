/*
 * Checks PoemDao's two stores against the Robolectric application context. The first is
 * favourites, where the type and typeId count as part of what makes an item distinct. The second
 * is saved characters. Each store is added to, listed, searched, removed from and cleared, and
 * every operation reports success as a boolean.
 */
package app.jalmeto.com.poems.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import app.jalmeto.com.poems.dao.model.CharacterItem;
import app.jalmeto.com.poems.dao.model.FavoriteItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoemDaoTest {

    private final PoemDao dao = new PoemDao(RuntimeEnvironment.getApplication());

    /**
     * Builds a favourite with fixed content "内容"; only the name, author, type and typeId vary.
     */
    private static FavoriteItem favorite(String name, String author, int type, int typeId) {
        FavoriteItem item = new FavoriteItem();
        item.setName(name);
        item.setAuthor(author);
        item.setCont("内容");
        item.setType(type);
        item.setTypeId(typeId);
        return item;
    }

    @Test
    public void poemAndBookFavoritesAreAddedListedFoundRemovedAndCleared() {
        FavoriteItem poem = favorite("静夜思", "李白", 1, 71);
        FavoriteItem book = favorite("论语", "孔子", 2, 5);
        // Adding must return true for both a poem (type 1) and a book (type 2).
        assertTrue(dao.addFavorite(poem));
        assertTrue(dao.addFavorite(book));
        assertEquals(2, dao.getFavorites().size());
        assertTrue(dao.isFavorite(poem));
        assertTrue(dao.isFavorite(book));
        // the same title under another type or id is another favourite
        assertFalse(dao.isFavorite(favorite("静夜思", "李白", 2, 71)));
        assertFalse(dao.isFavorite(favorite("静夜思", "李白", 1, 72)));

        // After the poem is removed, the book must be the first listed favourite and must keep its
        // type 2.
        assertTrue(dao.removeFavorite(poem));
        assertFalse(dao.isFavorite(poem));
        assertEquals("论语", dao.getFavorites().get(0).getName());
        assertEquals(2, dao.getFavorites().get(0).getType());

        // Clearing must return true and leave nothing listed or found.
        assertTrue(dao.clearFavorites());
        assertTrue(dao.getFavorites().isEmpty());
        assertFalse(dao.isFavorite(book));
    }

    @Test
    public void characterFavoritesAreAddedListedFoundRemovedAndCleared() {
        CharacterItem item = new CharacterItem();
        item.setHanzi("月");
        item.setYinjie("yuè");
        item.setBushou("月");
        item.setShiyi("月亮");
        item.setBushoubihuashu(4);
        item.setZongbihuashu(4);
        CharacterItem other = new CharacterItem();
        other.setHanzi("山");

        assertTrue(dao.addCharacter(item));
        assertTrue(dao.addCharacter(other));
        assertTrue(dao.hasCharacter(item));
        // A null character must give false rather than a match.
        assertFalse(dao.hasCharacter(null));
        // The first listed character must be 月, with its pinyin and total stroke count of 4 read
        // back from storage.
        CharacterItem stored = dao.getCharacters().get(0);
        assertEquals("yuè", stored.getYinjie());
        assertEquals(4, stored.getZongbihuashu());

        // Removing 月 must leave exactly one character, 山.
        assertTrue(dao.removeCharacter(item));
        assertFalse(dao.hasCharacter(item));
        assertEquals(1, dao.getCharacters().size());

        assertTrue(dao.clearCharacters());
        assertTrue(dao.getCharacters().isEmpty());
    }
}
