/*
 * Sends the list request with the caller's map exactly as given and passes the reply to the
 * DataCallback through a RetrofitCallback. No token is added here; BookListPresenter puts it into
 * the map.
 */
package app.jalmeto.com.poems.books.api.impl;

import app.jalmeto.com.poems.app.base.BaseModel;
import app.jalmeto.com.poems.app.callback.DataCallback;
import app.jalmeto.com.poems.app.callback.RetrofitCallback;
import app.jalmeto.com.poems.books.api.BookListApi;

import java.util.Map;

public class BookListApiClient extends BaseModel implements BookListApi {
    @Override
    public void fetchList(Map<String, Object> param, DataCallback dataCallback) {
        initDao();
        dao.listBooks(param).enqueue(new RetrofitCallback(dataCallback));
    }
}
