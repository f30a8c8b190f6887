/*
 * Serializable wrapper holding one BookView list; the setter stores the reference and the getter
 * returns the same reference, with no copy.
 */
package app.jalmeto.com.poems.books.model;

import java.io.Serializable;
import java.util.List;

public class BookViews   implements Serializable{
    private List<BookView> bookviews;

    public List<BookView> getBookviews() {
        return bookviews;
    }

    public void setBookviews(List<BookView> bookviews) {
        this.bookviews = bookviews;
    }
}
