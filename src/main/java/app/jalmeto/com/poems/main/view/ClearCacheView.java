/*
 * Callbacks CacheClearPresenter calls on the main thread after a clear.
 */
package app.jalmeto.com.poems.main.view;

public interface ClearCacheView {
    /**
     * 清除缓存成功
     */
    void onClearSuccess();

    /**
     * 清除缓存失败
     */
    void onClearFailure();

}
