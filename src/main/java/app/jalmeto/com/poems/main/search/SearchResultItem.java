/*
 * Wraps one search hit for a multi-type list. Each constructor stores the view type and one
 * payload, leaving the other two fields null. SearchPresenter uses type 1 for a Poem, 2 for a
 * BookBaseInfo and 3 for a BookView, and getViewType returns that number.
 */
package app.jalmeto.com.poems.main.search;

import app.jalmeto.com.poems.app.adapter.MultiTypeItem;
import app.jalmeto.com.poems.books.model.BookBaseInfo;
import app.jalmeto.com.poems.books.model.BookView;
import app.jalmeto.com.poems.poems.model.Poem;

public class SearchResultItem extends MultiTypeItem {
    private int type;
    private Poem poem;
    private BookBaseInfo bookInfo;
    private BookView bookView;

    public SearchResultItem(int type, Poem poem) {
        this.type = type;
        this.poem = poem;
    }

    public SearchResultItem(int type, BookBaseInfo bookInfo) {
        this.type = type;
        this.bookInfo = bookInfo;
    }

    public SearchResultItem(int type, BookView bookView){
        this.type = type;
        this.bookView = bookView;
    }

    @Override
    public int getViewType() {
        return type;
    }

    public Poem getPoem() {
        return poem;
    }

    public BookBaseInfo getBookInfo() {
        return bookInfo;
    }

    public BookView getBookView() {
        return bookView;
    }
}
