/*
 * Receives a request's raw response text, or an error code and message.
 */
package app.jalmeto.com.poems.app.callback;

public interface DataCallback {

    public void onSuccess(String data);

    public void onError(int code, String msg);
}
