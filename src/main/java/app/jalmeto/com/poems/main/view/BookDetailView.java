/*
 * Callbacks a presenter uses to show a book, a poem, a title, a page-numbered list of search
 * result items, or a message.
 */
package app.jalmeto.com.poems.main.view;

import app.jalmeto.com.poems.books.model.Book;
import app.jalmeto.com.poems.main.search.SearchResultItem;
import app.jalmeto.com.poems.poems.model.Poem;

import java.util.List;

public interface BookDetailView {

    void showBook(Book book);

    void showPoem(Poem poem);

    void showTitle(String title);

    void showSentences(List<SearchResultItem> items, int page);

    void showMessage(String message);
}
