/*
 * Loads, removes and clears favourited character entries through PoemDao and reports each result
 * to the ListLoadView. Every method opens the loading dialog first and builds a fresh PoemDao from
 * the given context. The view then receives the list, a showLoading call saying whether everything
 * or one entry went, or a failure message.
 */
package app.jalmeto.com.poems.main.cache;

import android.content.Context;

import app.jalmeto.com.poems.favorite.PoemDao;
import app.jalmeto.com.poems.dao.model.CharacterItem;
import app.jalmeto.com.poems.main.view.ListLoadView;

import java.util.List;

import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;

public class FavoriteListPresenter {
    private ListLoadView view;

    public FavoriteListPresenter(ListLoadView listLoadView) {
        view = listLoadView;
    }

    public void loadFavorites(Context context) {
        LoadingDialog.show(context);
        PoemDao dao = new PoemDao(context);
        // A null list is treated as a failed read, while an empty list still goes to showItems.
        List<CharacterItem> items = dao.getCharacters();
        if (items != null) {
            view.showItems(items);
        } else {
            view.showMessage("获取收藏失败，请重试");
        }
    }

    public void removeFavorite(Context context, CharacterItem item) {
        LoadingDialog.show(context);
        PoemDao dao = new PoemDao(context);
        if (dao.removeCharacter(item)) {
            view.showLoading(false);
        } else {
            view.showMessage("清理失败，请重试！");
        }
    }

    public void clearFavorites(Context context) {
        LoadingDialog.show(context);
        PoemDao dao = new PoemDao(context);
        if (dao.clearCharacters()) {
            view.showLoading(true);
        } else {
            view.showMessage("清理失败，请重试！");
        }
    }
}
