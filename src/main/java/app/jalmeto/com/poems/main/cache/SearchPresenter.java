/*
 * Runs a keyword search and opens poem or book details for a BookDetailView. search sends paged
 * parameters through HttpRequest and turns the reply into one mixed list. loadPoemDetail and
 * loadBookDetail each fetch a single record by id. In every case the DataCallback's onSuccess
 * parses the JSON text with fastjson and hands model objects to the view, while onError passes the
 * error text on.
 */
package app.jalmeto.com.poems.main.cache;

import android.content.Context;

import app.jalmeto.com.poems.app.callback.DataCallback;
import app.jalmeto.com.poems.books.model.Book;
import app.jalmeto.com.poems.books.model.BookAuthor;
import app.jalmeto.com.poems.books.model.BookBaseInfo;
import app.jalmeto.com.poems.books.model.BookView;
import app.jalmeto.com.poems.books.model.BookViews;
import app.jalmeto.com.poems.books.api.impl.BookApi;
import app.jalmeto.com.poems.books.api.impl.BookApiClient;
import app.jalmeto.com.poems.main.search.SearchResultItem;
import app.jalmeto.com.poems.main.mvp.request.HttpRequest;
import app.jalmeto.com.poems.main.mvp.request.impl.HttpRequestImpl;
import app.jalmeto.com.poems.main.view.BookDetailView;
import app.jalmeto.com.poems.poems.model.Poem;
import app.jalmeto.com.poems.poems.model.PoemAuthor;
import app.jalmeto.com.poems.poems.model.PoemDetails;
import app.jalmeto.com.poems.poems.model.PoemFanYi;
import app.jalmeto.com.poems.poems.model.PoemShangxi;
import app.jalmeto.com.poems.poems.api.PoemDetailApi;
import app.jalmeto.com.poems.poems.api.impl.PoemDetailApiImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;

public class SearchPresenter {
    private BookDetailView view;
    private HttpRequest httpRequest;
    private PoemDetailApi poemRepository;
    private BookApi bookRepository;

    public SearchPresenter(BookDetailView view) {
        this.view = view;
        httpRequest = new HttpRequestImpl();
        poemRepository = new PoemDetailApiImpl();
        bookRepository = new BookApiClient();
    }

    /**
     * page is final because the callback below passes it back to showSentences, so the view knows
     * which page the items belong to.
     */
    public void search(final int page, String dl, String keys) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        // type carries the dl argument and value carries the search keys; page and token complete
        // the request map.
        params.put("token", "<API_TOKEN>");
        params.put("type", dl);
        params.put("value", keys);
        httpRequest.request(params, new DataCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.debug("result", "搜索 result: " + result);
                // Only the gushiwens key is checked; the books and bookviews arrays are then read
                // from the same object.
                if (result.contains("gushiwens")) {
                    JSONObject jsonObject = JSON.parseObject(result);
                    // Items go in section order: all poems as type 1, then books as type 2, then
                    // book views as type 3. For 2 poems, 1 book and no views the list is typed 1,
                    // 1, 2, and SearchResultItem.getViewType hands these numbers to the adapter.
                    List<SearchResultItem> items = new ArrayList<>();
                    List<Poem> poems = JSON.parseArray(jsonObject.get("gushiwens").toString(), Poem.class);
                    for (Poem poem : poems) {
                        items.add(new SearchResultItem(1, poem));
                    }
                    List<BookBaseInfo> bookBaseInfos = JSON.parseArray(jsonObject.get("books").toString(), BookBaseInfo.class);
                    for (BookBaseInfo bookBaseInfo : bookBaseInfos) {
                        items.add(new SearchResultItem(2, bookBaseInfo));
                    }
                    List<BookView> bookViews = JSON.parseArray(jsonObject.get("bookviews").toString(), BookView.class);
                    for (BookView bookView : bookViews) {
                        items.add(new SearchResultItem(3, bookView));
                    }
                    view.showSentences(items, page);
                } else {
                    // A reply without gushiwens is reported through showTitle, not showMessage.
                    view.showTitle("加载失败");
                }
            }

            @Override
            public void onError(int code, String e) {
                view.showTitle(e);
            }
        });
    }

    public void loadPoemDetail(Context context, int poemId) {
        LoadingDialog.show(context);
        poemRepository.loadDetail(poemId, new DataCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.debug("result", "诗文详情 result: " + result);
                // This is the same parse as on the favourites screen: the tb_gushiwen text check
                // gates the whole parse, and the details, the PoemFanYi and PoemShangxi lists and
                // the author are combined into one Poem.
                if (result.contains("tb_gushiwen")) {
                    JSONObject jsonObject = JSON.parseObject(result);
                    PoemDetails poemDetails = JSON.parseObject(jsonObject.get("tb_gushiwen").toString(), PoemDetails.class);
                    List<PoemFanYi> poemFanYi = JSON.parseArray(jsonObject.getJSONObject("tb_fanyis").get("fanyis").toString(), PoemFanYi.class);
                    List<PoemShangxi> poemShangxi = JSON.parseArray(jsonObject.getJSONObject("tb_shangxis").get("shangxis").toString(),
                            PoemShangxi.class);
                    PoemAuthor poemAuthor = JSON.parseObject(jsonObject.get("tb_author").toString(), PoemAuthor.class);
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
                view.showMessage(e);
            }
        });
    }

    public void loadBookDetail(Context context, int bookId) {
        LoadingDialog.show(context);
        // fetchBook returns a whole book rather than one chapter, and each of its parts below is
        // optional.
        bookRepository.fetchBook(bookId, new DataCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.debug("result", "典籍详情 result: " + result);
                JSONObject jsonObject = JSON.parseObject(result);
                // The Book is sent to the view even when none of the three sections is present; in
                // that case all its parts stay unset.
                Book book = new Book();
                // tb_book is tested with containsKey on the parsed object, because a substring
                // test would also match inside tb_bookviews.
                if (jsonObject.containsKey("tb_book")) {
                    BookBaseInfo bookBaseInfo = JSON.parseObject(jsonObject.get("tb_book").toString(), BookBaseInfo.class);
                    book.setBookBaseInfo(bookBaseInfo);
                }
                if (result.contains("tb_bookviews")) {
                    BookViews poemDetails = JSON.parseObject(jsonObject.get("tb_bookviews").toString(), BookViews.class);
                    book.setBookViews(poemDetails);
                }
                if (result.contains("tb_author")) {
                    BookAuthor bookAuthor = JSON.parseObject(jsonObject.get("tb_author").toString(), BookAuthor.class);
                    book.setBookAuthor(bookAuthor);
                }
                view.showBook(book);
            }

            @Override
            public void onError(int code, String e) {
                // Errors go to showMessage here, unlike search, which uses showTitle.
                view.showMessage(e);
            }
        });
    }
}
