/*
 * Callbacks for book list results: a failure message for a refresh or a load, one loaded Book, or
 * a BookBaseInfo list with an int count.
 */
package app.jalmeto.com.poems.books.callback;

import app.jalmeto.com.poems.books.model.Book;
import app.jalmeto.com.poems.books.model.BookBaseInfo;

import java.util.List;

public interface BookListListener {
    void onRefreshFailed(String msg);
    void onLoadFailed(String msg);
    void onBookLoaded(Book book);
    void onListLoaded(List<BookBaseInfo> list, int count);
}
