/*
 * Queries an AssetsDatabaseHelper by key and value and marks each hit already stored in PoemDao.
 * It also adds or removes single characters there and reports the results through an ItemListView.
 */
package app.jalmeto.com.poems.main.cache;

import android.content.Context;

import app.jalmeto.com.poems.favorite.PoemDao;
import app.jalmeto.com.poems.dao.model.CharacterItem;
import app.jalmeto.com.poems.main.view.ItemListView;
import app.jalmeto.com.poems.text.AssetsDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;

public class FavoriteSearchPresenter {
    private ItemListView view;

    public FavoriteSearchPresenter(ItemListView listView) {
        view = listView;
    }

    public void searchFavorites(Context context, AssetsDatabaseHelper helper, String key, String value) {
        LoadingDialog.show(context);
        List<CharacterItem> items = new ArrayList<>();
        // With no helper the empty list stays, so the view is still called and shows no results.
        if (helper != null) {
            items = helper.query(key, value);
        }
        // a character already in the favourites is shown as saved
        PoemDao dao = new PoemDao(context);
        for (CharacterItem item : items) {
            item.setSelected(dao.hasCharacter(item));
        }
        view.showItems(items);
    }

    public void addFavorite(Context context, CharacterItem item) {
        LoadingDialog.show(context);
        PoemDao dao = new PoemDao(context);
        boolean state = dao.addCharacter(item);
        // The first argument says which action ran (true for add, false for remove), and the
        // second says whether PoemDao reported success.
        view.showState(true, state);
    }

    public void removeFavorite(Context context, CharacterItem item) {
        LoadingDialog.show(context);
        PoemDao dao = new PoemDao(context);
        boolean state = dao.removeCharacter(item);
        view.showState(false, state);
    }
}
