/*
 * Contract for the book requests: a whole book by its id, or a chapter, its FanYi or its Shangxi
 * text by view id, each answered through a DataCallback.
 */
package app.jalmeto.com.poems.books.api.impl;

import app.jalmeto.com.poems.app.callback.DataCallback;

public interface BookApi {
    public void fetchBook(int bookId,DataCallback dataCallback);
    public void fetchChapter(int viewId,DataCallback dataCallback);
    public void fetchFanYi(int viewId,DataCallback dataCallback);
    public void fetchShangxi(int viewId,DataCallback dataCallback);
}
