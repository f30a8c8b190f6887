/*
 * Serializable state for showing one book view. It holds the view itself, two lists of
 * BookViewFanYi entries (fanYi and shangxi) with one chosen detail for each, prev and next ids,
 * page text and three flags. Nothing here computes or enforces these values; the flags and detail
 * fields change only when a caller sets them.
 */
package app.jalmeto.com.poems.books.model;

import java.io.Serializable;
import java.util.List;

public class BookViewDetail implements Serializable {
    private BookView bookView;
    private List<BookViewFanYi> fanYi;
    private BookViewFanYi fanYiDetail;
    private BookViewFanYi shangXiDetail;
    /**
     * The neighbour ids are plain ints; an unset one reads 0, and this class does not tell that
     * apart from a real id.
     */
    private int prevId;
    private int nextId;
    /**
     * All three flags start false, and no method here sets them true; the caller owns their state.
     */
    private boolean multiPage = false;
    private boolean fanYiLoaded = false;
    private boolean shangXiLoaded = false;
    private List<BookViewFanYi> shangxi;
    /**
     * Lists are kept by reference: setters store the list and getters return that same list, so
     * changes a caller makes to it show through this object.
     */
    private List<String> pageTextList;

    public BookView getBookView() {
        return bookView;
    }

    public List<BookViewFanYi> getFanYi() {
        return fanYi;
    }

    public BookViewFanYi getFanYiDetail() {
        return fanYiDetail;
    }

    public int getNextId() {
        return nextId;
    }

    public List<String> getPageTextList() {
        return pageTextList;
    }

    public int getPrevId() {
        return prevId;
    }

    public BookViewFanYi getShangXiDetail() {
        return shangXiDetail;
    }

    public List<BookViewFanYi> getShangxi() {
        return shangxi;
    }

    public boolean isFanYiLoaded() {
        return fanYiLoaded;
    }

    public boolean isMultiPage() {
        return multiPage;
    }

    public boolean isShangXiLoaded() {
        return shangXiLoaded;
    }

    public void setBookView(BookView bookView) {
        this.bookView = bookView;
    }

    public void setFanYi(List<BookViewFanYi> fanYi) {
        this.fanYi = fanYi;
    }

    public void setFanYiDetail(BookViewFanYi fanYiDetail) {
        this.fanYiDetail = fanYiDetail;
    }

    public void setFanYiLoaded(boolean fanYiLoaded) {
        this.fanYiLoaded = fanYiLoaded;
    }

    public void setMultiPage(boolean multiPage) {
        this.multiPage = multiPage;
    }

    public void setNextId(int nextId) {
        this.nextId = nextId;
    }

    public void setPageTextList(List<String> pageTextList) {
        this.pageTextList = pageTextList;
    }

    public void setPrevId(int prevId) {
        this.prevId = prevId;
    }

    public void setShangXiDetail(BookViewFanYi shangXiDetail) {
        this.shangXiDetail = shangXiDetail;
    }

    public void setShangXiLoaded(boolean shangXiLoaded) {
        this.shangXiLoaded = shangXiLoaded;
    }

    public void setShangxi(List<BookViewFanYi> shangxi) {
        this.shangxi = shangxi;
    }
}
