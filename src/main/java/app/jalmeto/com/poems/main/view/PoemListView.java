/*
 * Screen callbacks for a list of FavoriteItem entries. The screen can also show a book, a full
 * poem, a loading indicator and an error message.
 */
package app.jalmeto.com.poems.main.view;

import app.jalmeto.com.poems.books.model.BookView;
import app.jalmeto.com.poems.poems.model.Poem;

import java.util.List;

import app.jalmeto.com.poems.dao.model.FavoriteItem;

public interface PoemListView {

    /**
     * 显示加载状态
     */
    void showLoading(boolean isLoading);

    /**
     * 显示条目列表
     */
    void showItems(List<FavoriteItem> items);

    /**
     * 显示书籍
     */
    void showBook(BookView bookView);

    /**
     * 显示整首诗
     */
    void showPoem(Poem poem);

    /**
     * 展示错误信息
     */
    void showMessage(String error);
}
