package app.jalmeto.com.poems.main.mvp.request;

import app.jalmeto.com.poems.app.callback.DataCallback;

import java.util.Map;

/**
 * Sends a request built from params and reports the outcome through callback.
 */
public interface HttpRequest {
    void request(Map<String, Object> params, final DataCallback callback);
}
