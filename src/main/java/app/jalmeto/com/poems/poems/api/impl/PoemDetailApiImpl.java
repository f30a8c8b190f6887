/*
 * Implements the detail contract by turning each call into an asynchronous request on the dao
 * inherited from BaseModel. Every method first calls initDao, then passes the id with the fixed
 * token "gswapi" and wraps the DataCallback in a RetrofitCallback given to enqueue, so results
 * arrive later through that callback, not as a return value.
 */
package app.jalmeto.com.poems.poems.api.impl;

import app.jalmeto.com.poems.app.callback.DataCallback;
import app.jalmeto.com.poems.app.callback.RetrofitCallback;
import app.jalmeto.com.poems.app.base.BaseModel;
import app.jalmeto.com.poems.poems.api.PoemDetailApi;

public class PoemDetailApiImpl extends BaseModel implements PoemDetailApi {

    @Override
    public void loadDetail(int id, final DataCallback callback) {
        initDao();
        dao.getPoemDetail(id, "gswapi")
                .enqueue(new RetrofitCallback(callback));
    }

    @Override
    public void loadFanyi(int shiId, final DataCallback callback) {
        initDao();
        dao.getPoemTranslation(shiId, "gswapi")
                .enqueue(new RetrofitCallback(callback));
    }

    @Override
    public void loadShangxi(int shiId, final DataCallback callback) {
        initDao();
        dao.getPoemAnnotation(shiId, "gswapi")
                .enqueue(new RetrofitCallback(callback));
    }
}
