/*
 * Base RxJava subscriber for string responses. It turns each emitted value or error into one of
 * two abstract callbacks for subclasses. A non-empty string goes to onSuccess, while an empty body
 * or a failure goes to onFailure with a numeric code and a user-facing message.
 */
package app.jalmeto.com.poems.app.net.rx;

import android.text.TextUtils;

import app.zengpu.com.utilskit.utils.LogUtils;

import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

public abstract class BaseSubscriber extends io.reactivex.subscribers.DisposableSubscriber {

    @Override
    protected void onStart() {
        LogUtils.error("BaseSubscriber", "onStart");
        super.onStart();
    }

    /**
     * Receives the response text only when it is non-empty.
     */
    protected abstract void onSuccess(String value);

    /**
     * Codes: 9996 for an empty or null body, 9997 for a timeout, 9998 for a connection-type
     * exception, 9999 for anything else.
     */
    protected abstract void onFailure(int code, String message);

    @Override
    public void onNext(Object value) {
        // Assumes the upstream emits Strings, as a Flowable<String> built with
        // StringConverterFactory does.
        handleResponse((String) value);
    }


    public void handleResponse(String value) {
        LogUtils.error("BaseSubscriber", "onNext");
        // TextUtils.isEmpty treats null and "" alike, so both take code 9996.
        if (!TextUtils.isEmpty(value)) {
            LogUtils.debug("json", value);
            onSuccess(value);
        } else {
            onFailure(9996, "数据解析出现错误，请稍后重试");
            LogUtils.error("BaseSubscriber", "code=9996  message=数据解析出现错误，请稍后重试");
        }
    }

    @Override
    public void onError(Throwable value) {
        // If the error has no cause, the loop never runs and the error itself is classified.
        Throwable rootCause = value;
        LogUtils.error("BaseSubscriber", "onError");
        // keep the innermost throwable that still has a cause
        while (value.getCause() != null) {
            rootCause = value;
            value = value.getCause();
        }
        //如果是没有网络的时候
        if (rootCause instanceof BindException ||
                rootCause instanceof ConnectException ||
                rootCause instanceof HttpRetryException ||
                rootCause instanceof MalformedURLException ||
                rootCause instanceof NoRouteToHostException ||
                rootCause instanceof PortUnreachableException ||
                rootCause instanceof ProtocolException ||
                rootCause instanceof SocketException ||
                rootCause instanceof UnknownHostException ||
                rootCause instanceof UnknownServiceException ||
                rootCause instanceof URISyntaxException) {
            onFailure(9998, "网络连接失败，请检查网络设置");
            LogUtils.error("BaseSubscriber", "code=9998  message=" + rootCause.getLocalizedMessage());
        } else if (rootCause instanceof SocketTimeoutException) {
            onFailure(9997, "请求超时，请稍后重试");
            LogUtils.error("BaseSubscriber", "code=9997  message=" + rootCause.getLocalizedMessage());
        } else {
            onFailure(9999, "请求发生错误，请稍后重试");
            LogUtils.error("BaseSubscriber", "code=9999  message=" + rootCause.getLocalizedMessage());
        }
    }

    @Override
    public void onComplete() {
        LogUtils.error("BaseSubscriber", "onComplete");
    }
}
