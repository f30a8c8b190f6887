/*
 * Contract for one list request that takes a parameter map and answers through a DataCallback.
 */
package app.jalmeto.com.poems.poems.api;

import app.jalmeto.com.poems.app.callback.DataCallback;

import java.util.Map;

public interface PoemListApi {

    void loadPoemList(Map<String, Object> params, DataCallback callback);
}
