/*
 * Backs the favourites screen. It reads, removes and clears saved poem and book entries through
 * PoemDao, and fetches a poem's details or a book chapter for display. Each method first shows the
 * loading dialog, and every PoemListView method in FavoritePoemFragment dismisses it again. The
 * local operations report to the view directly, while the two detail loads answer through
 * DataCallback with parsed model objects or the error text.
 */
package app.jalmeto.com.poems.main.cache;

import android.content.Context;

import app.jalmeto.com.poems.app.callback.DataCallback;
import app.jalmeto.com.poems.books.model.BookView;
import app.jalmeto.com.poems.books.api.impl.BookApi;
import app.jalmeto.com.poems.books.api.impl.BookApiClient;
import app.jalmeto.com.poems.favorite.PoemDao;
import app.jalmeto.com.poems.dao.model.FavoriteItem;
import app.jalmeto.com.poems.main.view.PoemListView;
import app.jalmeto.com.poems.poems.model.Poem;
import app.jalmeto.com.poems.poems.model.PoemAuthor;
import app.jalmeto.com.poems.poems.model.PoemDetails;
import app.jalmeto.com.poems.poems.model.PoemFanYi;
import app.jalmeto.com.poems.poems.model.PoemShangxi;
import app.jalmeto.com.poems.poems.api.PoemDetailApi;
import app.jalmeto.com.poems.poems.api.impl.PoemDetailApiImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;

public class FavoritePresenter {
    private PoemListView view;
    private PoemDetailApi poemRepository;
    private BookApi bookRepository;

    public FavoritePresenter(PoemListView listView) {
        view = listView;
        poemRepository = new PoemDetailApiImpl();
        bookRepository = new BookApiClient();
    }

    public void loadFavoritePoems(Context context) {
        LoadingDialog.show(context);
        PoemDao dao = new PoemDao(context);
        List<FavoriteItem> items = dao.getFavorites();
        if (items != null) {
            view.showItems(items);
        } else {
            // FavoritePoemFragment.showMessage compares against this exact text to decide whether
            // to show its empty state, so the two strings must stay identical.
            view.showMessage("获取收藏失败，请重试");
        }
    }

    public void removeFavorite(Context context, FavoriteItem item) {
        LoadingDialog.show(context);
        PoemDao dao = new PoemDao(context);
        if (dao.removeFavorite(item)) {
            // false tells the view that a single entry went; clearFavorites passes true for the
            // whole list.
            view.showLoading(false);
        } else {
            view.showMessage("清理失败，请重试！");
        }
    }

    public void clearFavorites(Context context) {
        LoadingDialog.show(context);
        PoemDao dao = new PoemDao(context);
        if (dao.clearFavorites()) {
            view.showLoading(true);
        } else {
            view.showMessage("清理失败，请重试！");
        }
    }

    public void loadPoemDetail(Context context, int selectedPoemId) {
        LoadingDialog.show(context);
        poemRepository.loadDetail(selectedPoemId, new DataCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.debug("result", "诗文详情 result: " + result);
                // The raw text is checked for the tb_gushiwen key before any parsing; a reply
                // without it gets a generic message instead.
                if (result.contains("tb_gushiwen")) {
                    JSONObject jsonObject = JSON.parseObject(result);
                    PoemDetails poemDetails = JSON.parseObject(jsonObject.get("tb_gushiwen").toString(), PoemDetails.class);
                    // PoemFanYi entries sit one level down under tb_fanyis.fanyis, and PoemShangxi
                    // entries under tb_shangxis.shangxis; each is parsed into a typed list.
                    List<PoemFanYi> poemFanYi = JSON.parseArray(jsonObject.getJSONObject("tb_fanyis").get("fanyis").toString(), PoemFanYi.class);
                    List<PoemShangxi> poemShangxi = JSON.parseArray(jsonObject.getJSONObject("tb_shangxis").get("shangxis").toString(),
                            PoemShangxi.class);
                    PoemAuthor poemAuthor = JSON.parseObject(jsonObject.get("tb_author").toString(), PoemAuthor.class);
                    // The four parsed parts are assembled into one Poem so the view gets a single
                    // object to open.
                    Poem poem = new Poem();
                    poem.setPoemDetails(poemDetails);
                    poem.setPoemFanYiList(poemFanYi);
                    poem.setPoemShangxiList(poemShangxi);
                    poem.setPoemAuthor(poemAuthor);
                    view.showPoem(poem);
                } else {
                    view.showMessage("好像出问题了哦");
                }
            }

            @Override
            public void onError(int code, String e) {
                // The error text from the callback is shown as is; the code argument is not used.
                view.showMessage(e);
            }
        });
    }

    public void loadBookDetail(Context context, int selectedBook) {
        LoadingDialog.show(context);
        // fetchChapter gets the id from the favourite entry, and a tb_bookview object in the reply
        // becomes one BookView.
        bookRepository.fetchChapter(selectedBook, new DataCallback() {
            @Override
            public void onSuccess(String result) {
                if (result.contains("tb_bookview")) {
                    JSONObject jsonObject = JSON.parseObject(result);
                    BookView poemDetails = JSON.parseObject(jsonObject.get("tb_bookview").toString(), BookView.class);
                    view.showBook(poemDetails);
                } else {
                    view.showMessage("好像出问题了哦");
                }
            }

            @Override
            public void onError(int code, String e) {
                view.showMessage(e);
            }
        });
    }
}
