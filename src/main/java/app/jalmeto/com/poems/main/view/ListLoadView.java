/*
 * Screen callbacks for list loading: toggle a loading indicator, show CharacterItem entries, or
 * show an error message.
 */
package app.jalmeto.com.poems.main.view;

import app.jalmeto.com.poems.dao.model.CharacterItem;

import java.util.List;

public interface ListLoadView {

    /**
     * 显示加载状态
     */
    void showLoading(boolean isLoading);

    /**
     * 显示条目列表
     */
    void showItems(List<CharacterItem> items);


    /**
     * 展示错误信息
     */
    void showMessage(String error);

}
