package app.jalmeto.com.poems.books.callback;

import app.jalmeto.com.poems.books.model.Book;
import app.jalmeto.com.poems.books.model.BookViewDetail;
import app.jalmeto.com.poems.books.model.BookViewFanYi;

/**
 * Receives the results of loading a book and its views; updateLoadState passes the multiPage and
 * loaded flags together.
 */
public interface BookDetailListener {
    void onBookLoaded(Book book);
    void onDetailLoaded(BookViewDetail detail);
    void onFanYiLoaded(BookViewFanYi fanYi);
    void showMessage(String msg);
    void showDialog(final String title, final String msg);
    void updateLoadState(boolean multiPage, boolean loaded);
    void onFanYiSelected(BookViewFanYi detail);
}
