/*
 * Serializable bean for one view entry of a book, listed by BookViews and wrapped by
 * BookViewDetail. Besides its content fields it carries bookID and bookName, which point back to
 * its book, and a mutable selected flag.
 */
package app.jalmeto.com.poems.books.model;

import java.io.Serializable;

public class BookView implements Serializable {
    private int id;
    private int num;
    /**
     * yiyi is a plain boolean read through isYiyi; it is false when never set.
     */
    private boolean yiyi;
    private String nameStr;
    private String cont;
    private String author;
    private String creTime;
    private String fenlei;
    /**
     * bookName and bookID are stored alongside the view and are not checked against any Book
     * object.
     */
    private String bookName;
    private int bookID;
    /**
     * This is the only field with an initializer, so a new view starts unselected. The field is
     * not transient, so a serialized view keeps its selection.
     */
    private boolean selected = false;

    public String getAuthor() {
        return author;
    }

    public int getBookID() {
        return bookID;
    }

    public String getBookName() {
        return bookName;
    }

    public String getCont() {
        return cont;
    }

    public String getCreTime() {
        return creTime;
    }

    public String getFenlei() {
        return fenlei;
    }

    public int getId() {
        return id;
    }

    public String getNameStr() {
        return nameStr;
    }

    public int getNum() {
        return num;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isYiyi() {
        return yiyi;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBookID(int bookID) {
        this.bookID = bookID;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }

    public void setCreTime(String creTime) {
        this.creTime = creTime;
    }

    public void setFenlei(String fenlei) {
        this.fenlei = fenlei;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNameStr(String nameStr) {
        this.nameStr = nameStr;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setYiyi(boolean yiyi) {
        this.yiyi = yiyi;
    }
}
