/*
 * Sends a search request: initDao() prepares the inherited dao, and its search call is enqueued
 * with a RetrofitCallback that wraps the caller's DataCallback for the reply.
 */
package app.jalmeto.com.poems.main.mvp.request.impl;

import app.jalmeto.com.poems.app.callback.DataCallback;
import app.jalmeto.com.poems.app.callback.RetrofitCallback;
import app.jalmeto.com.poems.app.base.BaseModel;
import app.jalmeto.com.poems.main.mvp.request.HttpRequest;

import java.util.Map;

public class HttpRequestImpl extends BaseModel implements HttpRequest {
    @Override
    public void request(Map<String, Object> params, final DataCallback callback) {
        initDao();
        dao.search(params).enqueue(new RetrofitCallback(callback));
    }
}
