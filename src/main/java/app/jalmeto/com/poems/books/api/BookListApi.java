/*
 * Contract for fetching a book list from a parameter map, answered through a DataCallback.
 */
package app.jalmeto.com.poems.books.api;

import app.jalmeto.com.poems.app.callback.DataCallback;

import java.util.Map;

public interface BookListApi {
    public void fetchList(Map<String,Object> param,DataCallback dataCallback);
}
