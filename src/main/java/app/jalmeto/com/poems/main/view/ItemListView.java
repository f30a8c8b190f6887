/*
 * Screen callbacks for showing CharacterItem entries and a loaded/success status pair.
 */
package app.jalmeto.com.poems.main.view;

import app.jalmeto.com.poems.dao.model.CharacterItem;

import java.util.List;

public interface ItemListView {
    /**
     * 显示条目列表
     */
    void showItems(List<CharacterItem> items);

    /**
     * 显示状态
     */
    void showState(boolean isLoaded, boolean isSuccess);
}
