/*
 * Serializable aggregate for one book that bundles the author, base info and views objects. All
 * three implement Serializable, so the whole graph can be written out together. Accessors store
 * and return references unchanged, and each part stays null until its setter runs.
 */
package app.jalmeto.com.poems.books.model;

import java.io.Serializable;

public class Book implements Serializable {
    private BookAuthor bookAuthor;
    private BookBaseInfo bookBaseInfo;
    private BookViews bookViews;

    public BookAuthor getBookAuthor() {
        return bookAuthor;
    }

    public BookBaseInfo getBookBaseInfo() {
        return bookBaseInfo;
    }

    public BookViews getBookViews() {
        return bookViews;
    }

    public void setBookAuthor(BookAuthor bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public void setBookBaseInfo(BookBaseInfo bookBaseInfo) {
        this.bookBaseInfo = bookBaseInfo;
    }

    public void setBookViews(BookViews bookViews) {
        this.bookViews = bookViews;
    }
}
