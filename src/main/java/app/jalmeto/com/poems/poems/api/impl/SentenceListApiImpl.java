/*
 * Implements the sentence contract with RxJava: each call assigns a new PoemTypeService from
 * RxApiClient to the inherited databaseHelper field and returns its getPoemTypes stream, set to
 * subscribe on the io scheduler and deliver on the Android main thread. The method does not
 * subscribe; the caller's subscribe starts the work.
 */
package app.jalmeto.com.poems.poems.api.impl;

import app.jalmeto.com.poems.app.base.BaseModel;
import app.jalmeto.com.poems.app.net.rx.PoemTypeService;
import app.jalmeto.com.poems.app.net.rx.RxApiClient;
import app.jalmeto.com.poems.poems.api.SentenceListApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class SentenceListApiImpl extends BaseModel implements SentenceListApi {

    @Override
    public Flowable<String> loadSentences(Map<String, Object> queryParams) {
        databaseHelper = RxApiClient.createService(PoemTypeService.class);
        return databaseHelper.getPoemTypes(queryParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
