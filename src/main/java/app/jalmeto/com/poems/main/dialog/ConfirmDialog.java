/*
 * Shows a centered, untitled confirmation card with a message and two buttons: cancel only
 * dismisses, while OK calls the optional OnConfirmListener and then dismisses. The texts and
 * listener come from the constructor and are applied in onViewCreated, once the layout exists.
 */
package app.jalmeto.com.poems.main.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.jalmeto.com.poems.R;
import app.zengpu.com.utilskit.utils.StringUtils;

public class ConfirmDialog extends BaseDialogFragment {
    private TextView messageView;
    /**
     * Looked up in onViewCreated; inside onCreateView the same name refers to the parent parameter
     * instead.
     */
    private CardView container;
    private Button cancelButton, okButton;
    private String message, okText, cancelText;
    private OnConfirmListener listener;

    /**
     * Used by the fragment manager to create the dialog again after a rotation or restore; the
     * message and listener are not kept.
     */
    public ConfirmDialog() {
    }

    /**
     * ok and cancel may be null or empty, in which case the buttons keep the text from the layout.
     */
    public ConfirmDialog(String msg, String ok, String cancel, OnConfirmListener l) {
        this.message = msg;
        this.okText = ok;
        this.cancelText = cancel;
        this.listener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before DialogFragment installs the returned view as the dialog's content,
        // since a window feature cannot be requested after content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        // A transparent window background lets the card's own shape show instead of the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        window.setAttributes(windowParams);
        View root = inflater.inflate(R.layout.dialog_favorite_tip, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedFragmentState) {
        super.onViewCreated(view, savedFragmentState);
        messageView = view.findViewById(R.id.tv_msg);
        container = view.findViewById(R.id.cv_container);
        cancelButton = view.findViewById(R.id.btn_cancel);
        okButton = view.findViewById(R.id.btn_ok);
        // A null message shows as empty text.
        messageView.setText(message);
        if (!StringUtils.isEmpty(okText)) {
            okButton.setText(okText);
        }
        if (!StringUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss(), so it is called while the dialog is still showing.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
    }

    /**
     * Implemented by callers to act on OK; it is called from the button's click handler on the
     * main thread.
     */
    public interface OnConfirmListener{
        void onConfirm();
    }
}
