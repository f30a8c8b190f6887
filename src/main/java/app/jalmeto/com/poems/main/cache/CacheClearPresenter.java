/*
 * Runs the cache wipe off the main thread and reports the result to a ClearCacheView. clearCache
 * shows a loading dialog, runs AppCacheManager.clearCache on the io scheduler and delivers the
 * Boolean on the main thread, where true selects onClearSuccess and false selects onClearFailure.
 */
package app.jalmeto.com.poems.main.cache;

import android.content.Context;

import app.jalmeto.com.poems.app.AppCacheManager;
import app.jalmeto.com.poems.main.view.ClearCacheView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;

public class CacheClearPresenter {
    private ClearCacheView view;

    public CacheClearPresenter(ClearCacheView view) {
        this.view = view;
    }

    /**
     * 清除缓存
     */
    public void clearCache(final Context context) {
        LoadingDialog.show(context);
        // The "clearCache" string only starts the chain; the map step ignores its value.
        Flowable.just("clearCache").map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String s) throws Exception {
                return AppCacheManager.clearCache();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    view.onClearSuccess();
                } else {
                    view.onClearFailure();
                }

            }
        });
    }
}
