/*
 * Drives the book detail screens. Each load shows the loading dialog, calls BookApiClient and
 * turns the JSON reply into Book, BookViewDetail or BookViewFanYi models that are handed to the
 * BookDetailListener. Failures go to listener.showDialog with a tag naming the request, so the
 * listener can tell them apart. A book gets a synthetic preface entry with id -1 at the head of
 * its chapter list, and loadChapter answers that id locally without a request. Favorites are
 * written synchronously through PoemDao, and share images are built on a pool thread.
 */
package app.jalmeto.com.poems.books.presenter;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import app.jalmeto.com.poems.app.callback.DataCallback;
import app.jalmeto.com.poems.books.api.impl.BookApi;
import app.jalmeto.com.poems.books.api.impl.BookApiClient;
import app.jalmeto.com.poems.books.callback.BookDetailListener;
import app.jalmeto.com.poems.books.model.Book;
import app.jalmeto.com.poems.books.model.BookAuthor;
import app.jalmeto.com.poems.books.model.BookBaseInfo;
import app.jalmeto.com.poems.books.model.BookView;
import app.jalmeto.com.poems.books.model.BookViewDetail;
import app.jalmeto.com.poems.books.model.BookViewFanYi;
import app.jalmeto.com.poems.books.model.BookViews;
import app.jalmeto.com.poems.dao.model.FavoriteItem;
import app.jalmeto.com.poems.favorite.PoemDao;
import app.jalmeto.com.poems.text.SharePicUtil;
import app.zengpu.com.utilskit.executor.ThreadPoolManager;
import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.utils.StringUtils;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;
import app.zengpu.com.utilskit.widget.textView.SelectableTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookDetailPresenter {
    private BookDetailListener listener;
    private BookApi api;

    /**
     * Always talks to a new BookApiClient; only the listener comes from the caller.
     */
    public BookDetailPresenter(BookDetailListener listener) {
        this.listener = listener;
        this.api = new BookApiClient();
    }

    /**
     * The image is built on a pool thread while the loading dialog shows. An empty result from
     * createShareImage counts as failure, reported on the main thread.
     */
    public void share(final Activity activity, String author, String dynsty, final TextView titleView, final SelectableTextView contentView) {
        LoadingDialog.show(activity);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Only emptiness is checked, and any non-empty result goes as is to
                // listener.showMessage, called from this pool thread.
                String result = SharePicUtil.createShareImage(activity, author, dynsty, titleView, contentView);
                if (StringUtils.isEmpty(result)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The "fenxiang" tag marks this dialog as a share failure.
                            listener.showDialog("分享失败，请重试!", "fenxiang");
                        }
                    });
                } else {
                    listener.showMessage(result);
                }
            }
        });
    }

    /**
     * The loading dialog is shown here, but nothing in this presenter dismisses it; that is left
     * to the listener's callbacks.
     */
    public void loadDictionaryDetail(Context context, int bookId) {
        LoadingDialog.show(context);
        api.fetchBook(bookId, new DataCallback() {
            @Override
            public void onError(int code, String msg) {
                listener.showDialog(msg, "");
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.debug("result", "典籍详情 result: " + result);
                // Each section is found by searching the raw text for its key before reading it
                // from the parsed object. A missing section leaves that part of the Book unset,
                // and onBookLoaded still runs.
                JSONObject resultJson = JSON.parseObject(result);
                Book book = new Book();
                BookView preview=new BookView();
                if (result.contains("tb_book")) {
                    BookBaseInfo bookBaseInfo=JSON.parseObject(resultJson.get("tb_book").toString(),BookBaseInfo.class);
                    book.setBookBaseInfo(bookBaseInfo);
                    preview.setCont(bookBaseInfo.getCont());
                    LogUtils.debug("result","前言 "+bookBaseInfo.getCont());
                    // Id -1 marks the preface, which loadChapter answers without a request.
                    preview.setId(-1);
                    preview.setNameStr("前言");
                }
                if (result.contains("tb_bookviews")) {
                    BookViews bv=JSON.parseObject(resultJson.get("tb_bookviews").toString(),BookViews.class);
                    // the preface goes first when the book has one
                    List<BookView> bookViewList=new ArrayList<>();
                    // Example: a book with a preface and 3 chapters yields 4 entries, while a book
                    // whose tb_book content is empty yields just the 3 chapters.
                    if(!StringUtils.isEmpty(preview.getCont())){
                        bookViewList.add(preview);
                    }
                    bookViewList.addAll(bv.getBookviews());
                    bv.setBookviews(bookViewList);
                    book.setBookViews(bv);
                }
                if (result.contains("tb_author")) {
                    BookAuthor bookAuthor=JSON.parseObject(resultJson.get("tb_author").toString(),BookAuthor.class);
                    book.setBookAuthor(bookAuthor);
                }
                listener.onBookLoaded(book);
            }
        });

    }

    /**
     * The DAO insert runs on the calling thread. updateLoadState receives true to mark an add,
     * followed by the DAO's success flag.
     */
    public void addFavorite(Context context, FavoriteItem dataItem) {
        LoadingDialog.show(context);
        PoemDao dao = new PoemDao(context);
        boolean result = dao.addFavorite(dataItem);
        listener.updateLoadState(true, result);
    }

    /**
     * Works like addFavorite, but passes false as the first argument so the listener knows this
     * was a removal.
     */
    public void removeFavorite(Context context, FavoriteItem dataItem) {
        LoadingDialog.show(context);
        PoemDao dao = new PoemDao(context);
        boolean result = dao.removeFavorite(dataItem);
        listener.updateLoadState(false, result);
    }

    public void loadChapter(Context context, int viewId) {
        LoadingDialog.show(context);
        // id -1 stands for the preface, which is not fetched
        if(viewId==-1){
            // The preface detail is built locally as a single page with both FanYi and ShangXi
            // flagged as loaded. Its BookView holds only the id and name, with no content.
            BookViewDetail viewDetail = new BookViewDetail();
            viewDetail.setMultiPage(false);
            viewDetail.setFanYiLoaded(true);
            viewDetail.setShangXiLoaded(true);
            BookView bv=new BookView();
            bv.setId(viewId);
            bv.setNameStr("前言");
            viewDetail.setBookView(bv);
            listener.onDetailLoaded(viewDetail);
        }else{
            api.fetchChapter(viewId, new DataCallback() {
                @Override
                public void onError(int code, String msg) {
                    listener.showDialog(msg, "");
                }

                @Override
                public void onSuccess(String result) {
                    LogUtils.debug("result", "典籍章节详情 result: " + result);
                    JSONObject resultJson = JSON.parseObject(result);
                    BookViewDetail viewDetail = new BookViewDetail();
                    // These are the same raw-text key checks as in loadDictionaryDetail; an absent
                    // section leaves that field of viewDetail unset.
                    if (result.contains("tb_bookview")) {
                        BookView bookViews=JSON.parseObject(resultJson.get("tb_bookview").toString(),BookView.class);
                        viewDetail.setBookView(bookViews);
                    }
                    if (result.contains("tb_fanyis")) {
                        JSONObject fanyisJson = resultJson.getJSONObject("tb_fanyis");
                        // Traced: with a non-empty list, the result is fyList.get(0) whether or
                        // not its name carries the marker. A non-matching first entry leaves an
                        // empty object, and the cont check below then replaces it with entry 0. An
                        // empty or null list leaves a blank BookViewFanYi.
                        List<BookViewFanYi> fyList = JSON.parseArray(fanyisJson.get("bvfanyis").toString(), BookViewFanYi.class);
                        BookViewFanYi fanyi = new BookViewFanYi();
                        if (fyList != null && fyList.size() > 0) {
                            // only the first entry is checked
                            Iterator<BookViewFanYi> iterator = fyList.iterator();
                            if (iterator.hasNext()) {
                                BookViewFanYi item = iterator.next();
                                if (item.getNameStr().contains("译文")) {
                                    fanyi = item;
                                }
                            }
                            if (StringUtils.isEmpty(fanyi.getCont())) {
                                fanyi = fyList.get(0);
                            }
                        }
                        viewDetail.setFanYiDetail(fanyi);
                    }
                    if (result.contains("tb_shangxis")) {
                        JSONObject shangxisJson = resultJson.getJSONObject("tb_shangxis");
                        // Shangxi entries use the BookViewFanYi type too, and go through the same
                        // first-entry selection as above.
                        List<BookViewFanYi> fyList = JSON.parseArray(shangxisJson.get("bvshangxis").toString(), BookViewFanYi.class);
                        BookViewFanYi shangxi = new BookViewFanYi();
                        if (fyList != null && fyList.size() > 0) {
                            // only the first entry is checked
                            Iterator<BookViewFanYi> iterator = fyList.iterator();
                            if (iterator.hasNext()) {
                                BookViewFanYi item = iterator.next();
                                if (item.getNameStr().contains("译文")) {
                                    shangxi = item;
                                }
                            }
                            if (StringUtils.isEmpty(shangxi.getCont())) {
                                shangxi = fyList.get(0);
                            }
                        }
                        viewDetail.setShangXiDetail(shangxi);
                    }
                    // This is sent even when no section matched, in which case every field of
                    // viewDetail is unset.
                    listener.onDetailLoaded(viewDetail);
                }
            });
        }
    }

    public void loadFanYi(Context context, int viewId) {
        LoadingDialog.show(context);
        api.fetchFanYi(viewId, new DataCallback() {
            @Override
            public void onError(int code, String msg) {
                listener.showDialog(msg, "fanyi");
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.debug("result", "翻译详情 result: " + result);
                // The whole reply is parsed as one BookViewFanYi, with no section lookup.
                BookViewFanYi poemFanYi = JSON.parseObject(result, BookViewFanYi.class);
                listener.onFanYiLoaded(poemFanYi);
            }
        });
    }

    public void loadShangxi(Context context, int viewId) {
        LoadingDialog.show(context);
        api.fetchShangxi(viewId, new DataCallback() {
            @Override
            public void onError(int code, String msg) {
                listener.showDialog(msg, "shangxi");
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.debug("result", "赏析详情 result: " + result);
                BookViewFanYi poemShangxi = JSON.parseObject(result, BookViewFanYi.class);
                // The parsed Shangxi text is delivered through onFanYiSelected, and errors carry
                // the "shangxi" tag.
                listener.onFanYiSelected(poemShangxi);
            }
        });
    }
}
