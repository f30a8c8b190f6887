/*
 * Loads book lists and single books for a BookListListener. Without a type filter, a list request
 * ignores the page the view asks for and draws a random page from 1 to 21 that has not been loaded
 * yet. Those pages are tracked in a static set shared by every presenter instance. With a filter,
 * the requested page passes through unchanged. loadDictionary builds a Book the same way
 * BookDetailPresenter does, but reports errors through onRefreshFailed.
 */
package app.jalmeto.com.poems.books.presenter;

import android.content.Context;
import android.text.TextUtils;

import app.jalmeto.com.poems.app.callback.DataCallback;
import app.jalmeto.com.poems.books.api.BookListApi;
import app.jalmeto.com.poems.books.api.impl.BookApi;
import app.jalmeto.com.poems.books.api.impl.BookApiClient;
import app.jalmeto.com.poems.books.api.impl.BookListApiClient;
import app.jalmeto.com.poems.books.callback.BookListListener;
import app.jalmeto.com.poems.books.model.Book;
import app.jalmeto.com.poems.books.model.BookAuthor;
import app.jalmeto.com.poems.books.model.BookBaseInfo;
import app.jalmeto.com.poems.books.model.BookView;
import app.jalmeto.com.poems.books.model.BookViews;
import app.jalmeto.com.poems.main.config.FilterPrefs;
import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.utils.StringUtils;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BookListPresenter {
    private BookListApi listApi;
    private BookApi api;
    private BookListListener view;
    /**
     * Because the set is static, pages fetched by one presenter count for all of them until page 1
     * or a filtered request clears it.
     */
    private static HashSet<Integer> loadedIds=new HashSet<>();

    public BookListPresenter(BookListListener view) {
        this.view = view;
        this.listApi = new BookListApiClient();
        this.api = new BookApiClient();
    }

    public void loadDictionary(Context context, int bookId) {
        LoadingDialog.show(context);
        api.fetchBook(bookId, new DataCallback() {
            @Override
            public void onError(int code, String msg) {
                view.onRefreshFailed(msg);
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.debug("result", "典籍详情 result: " + result);
                JSONObject resultJson = JSON.parseObject(result);
                Book book = new Book();
                BookView preview=new BookView();
                if (result.contains("tb_book")) {
                    BookBaseInfo bookBaseInfo=JSON.parseObject(resultJson.get("tb_book").toString(),BookBaseInfo.class);
                    book.setBookBaseInfo(bookBaseInfo);
                    preview.setCont(bookBaseInfo.getCont());
                    LogUtils.debug("result","前言 "+bookBaseInfo.getCont());
                    // Id -1 marks the prepended preface entry, which is added to the chapter list
                    // only when tb_book had content.
                    preview.setId(-1);
                    preview.setNameStr("前言");
                }
                if (result.contains("tb_bookviews")) {
                    BookViews bv=JSON.parseObject(resultJson.get("tb_bookviews").toString(),BookViews.class);
                    List<BookView> bookViewList=new ArrayList<>();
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
                view.onBookLoaded(book);
            }
        });
    }

    public void loadBookList(Map<String, Object> param) {
        // param must hold an Integer under "p". This original value is what onListLoaded reports
        // back, even when a different, random page is actually requested.
        final int p = (int) param.get("p");
        final boolean filter = !TextUtils.isEmpty(FilterPrefs.getBookType());
        int querypage;
        if(!filter){
            // Page 1 starts a fresh list, so the record of drawn pages starts over.
            if(p==1){
                loadedIds.clear();
            }
            // without a filter, pages 1..21 are requested in random order until all were loaded
            if(loadedIds.size()<21){
                // The loop always ends, because with fewer than 21 entries every recorded page
                // lies in 1..21 and at least one page is missing. For example, after pages 3 and 7
                // have loaded, any draw of 3 or 7 is retried.
                Random random=new Random();
                int randomInt;
                do {
                    randomInt =random.nextInt(21)+1;
                    querypage=randomInt;
                }while (loadedIds.contains(randomInt));
            }else{
                querypage=100;
            }
            param.put("p", querypage);
        }else{
            loadedIds.clear();
            querypage=p;
        }
        // The token travels inside param because BookListApiClient sends the map exactly as given.
        param.put("token", "YOUR_API_TOKEN");
        final int requestedPage = querypage;
        listApi.fetchList(param, new DataCallback() {
            @Override
            public void onError(int code, String msg) {
            view.onLoadFailed(msg);
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.debug("result", "典籍列表 result: " + result);
                if(result.contains("books")){
                    JSONObject resultJson = JSON.parseObject(result);
                    List<BookBaseInfo> books=JSON.parseArray(resultJson.get("books").toString(),BookBaseInfo.class);
                    // Books are shuffled within the page before they reach the view.
                    Collections.shuffle(books);
                    view.onListLoaded(books,p);
                    if(!filter){
                        // A page is recorded only after a successful reply, so a failed page can
                        // be drawn again; filtered requests record nothing.
                        loadedIds.add(requestedPage);
                    }
                }else {
                    // A reply whose text lacks "books" counts as a failure.
                    view.onLoadFailed("加载失败");
                }
            }
        });
    }
}
