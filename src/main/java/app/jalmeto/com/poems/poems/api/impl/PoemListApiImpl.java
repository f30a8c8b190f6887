/*
 * Implements the list contract by calling initDao, then enqueuing the dao's getFamousSentences
 * request with the caller's map unchanged and reporting through a RetrofitCallback around the
 * given DataCallback.
 */
package app.jalmeto.com.poems.poems.api.impl;

import app.jalmeto.com.poems.app.callback.DataCallback;
import app.jalmeto.com.poems.app.callback.RetrofitCallback;
import app.jalmeto.com.poems.app.base.BaseModel;
import app.jalmeto.com.poems.poems.api.PoemListApi;

import java.util.Map;

public class PoemListApiImpl extends BaseModel implements PoemListApi {

    @Override
    public void loadPoemList(Map<String, Object> queryParams, final DataCallback callback) {
        initDao();
        dao.getFamousSentences(queryParams)
                .enqueue(new RetrofitCallback(callback));
    }
}
