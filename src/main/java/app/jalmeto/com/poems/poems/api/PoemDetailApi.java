/*
 * Contract for three callback-based requests keyed by an integer id: detail, fanyi and shangxi.
 */
package app.jalmeto.com.poems.poems.api;

import app.jalmeto.com.poems.app.callback.DataCallback;

public interface PoemDetailApi {

    void loadDetail(int id, DataCallback callback);
    void loadFanyi(int shiId, DataCallback callback);
    void loadShangxi(int shiId, DataCallback callback);
}
