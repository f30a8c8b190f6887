/*
 * A TextView that hides itself five seconds after scheduleHide. The call posts message 1 to a
 * handler that holds the view only weakly; on delivery, the handler passes the message back to
 * onHideMessage, which sets the view GONE. cancelHide removes any pending hide and drops the
 * handler.
 */
package app.jalmeto.com.poems.screenlocker.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class AutoHiddenTextView extends TextView {

    private HideHandler handler = new HideHandler(this);

    public AutoHiddenTextView(Context context) {
        this(context, null);
    }

    public AutoHiddenTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoHiddenTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void onHideMessage(Message msg) {
        if (msg.what == 1) {
            setVisibility(GONE);
        }
    }

    /**
     * Earlier pending messages are not removed, so repeated calls hide the view five seconds after
     * the first of them.
     */
    public void scheduleHide() {
        handler.sendEmptyMessageDelayed(1, 5000);
    }


    public void cancelHide() {
        if (handler != null) {
            handler.removeMessages(1);
            handler = null;
        }
    }

    static class HideHandler extends Handler {

        private final WeakReference<AutoHiddenTextView> viewRef;

        HideHandler(AutoHiddenTextView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            AutoHiddenTextView view = viewRef != null ? viewRef.get() : null;
            if (view != null && msg != null) {
                view.onHideMessage(msg);
            }
        }
    }
}
