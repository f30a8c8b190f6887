/*
 * Adapts a Retrofit callback for raw response bodies to a DataCallback. The body is read as a
 * string on success, and transport failures, unsuccessful statuses and body read errors all go to
 * onError.
 */
package app.jalmeto.com.poems.app.callback;

import java.io.IOException;

import okhttp3.ResponseBody;

import app.zengpu.com.utilskit.utils.LogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitCallback implements Callback<ResponseBody> {

    private DataCallback listener = null;

    public RetrofitCallback(DataCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Failures here have no HTTP status, so the fixed code -1000 is reported instead.
        listener.onError(-1000, "请求失败，请检查网络状况");
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                // string() reads the whole body into memory; an IOException from it is reported
                // with the response's own HTTP code.
                String result = response.body().string();
                listener.onSuccess(result);

            } catch (IOException e) {
                listener.onError(response.code(), "发生错误，请重试");
                LogUtils.error("ResultCallBack", "code=9999  message=请求错误");
            }

        } else {
            listener.onError(response.code(), "发生错误，请检查网络状况");
        }
    }

}
