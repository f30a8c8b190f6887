/*
 * Implements BookApi by issuing one remote request per method through the dao from BaseModel,
 * calling initDao just before each use of dao. Each request is enqueued, so the method returns at
 * once and the reply reaches the caller's DataCallback through a RetrofitCallback wrapper. Every
 * request sends the same fixed token string alongside the id.
 */
package app.jalmeto.com.poems.books.api.impl;

import app.jalmeto.com.poems.app.base.BaseModel;
import app.jalmeto.com.poems.app.callback.DataCallback;
import app.jalmeto.com.poems.app.callback.RetrofitCallback;

public class BookApiClient extends BaseModel implements BookApi {
    @Override
    public void fetchBook(int bookId, DataCallback dataCallback) {
        initDao();
        dao.getBookDetail(bookId,"YOUR_API_TOKEN").enqueue(new RetrofitCallback(dataCallback));
    }

    @Override
    public void fetchChapter(int viewId, DataCallback dataCallback) {
        initDao();
        dao.getBookVolume(viewId,"YOUR_API_TOKEN").enqueue(new RetrofitCallback(dataCallback));
    }

    @Override
    public void fetchFanYi(int viewId, DataCallback dataCallback) {
        initDao();
        dao.getBookTranslation(viewId,"YOUR_API_TOKEN").enqueue(new RetrofitCallback(dataCallback));
    }

    @Override
    public void fetchShangxi(int viewId, DataCallback dataCallback) {
        initDao();
        dao.getBookAnnotation(viewId,"YOUR_API_TOKEN").enqueue(new RetrofitCallback(dataCallback));
    }
}
