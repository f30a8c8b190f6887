/*
 * Shows a centred, untitled confirmation dialog with a message and two buttons, whose texts and
 * click listener come from the four-argument constructor. onCreateView prepares the dialog window
 * before inflating the layout. onViewCreated then fills in the message, replaces a button label
 * only when a non-empty text was given, and attaches the cancel and ok click handlers, each built
 * with this dialog. The listener field has package visibility, so code in the same package can
 * read it.
 */
package app.jalmeto.com.poems.main.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.jalmeto.com.poems.R;
import app.zengpu.com.utilskit.utils.StringUtils;

public class FavoriteTipDialog extends BaseDialogFragment {
    private String message;
    private String okText;
    private String cancelText;
    private TextView messageView;
    OnFavoriteTipClickListener listener;
    private CardView container;
    private Button cancelButton;
    private Button okButton;

    /**
     * Used by the fragment manager to create the dialog again after a rotation or restore.
     */
    public FavoriteTipDialog() {
    }

    public FavoriteTipDialog(String msg, String okText, String cancelText, OnFavoriteTipClickListener listener) {
        this.message = msg;
        this.okText = okText;
        this.cancelText = cancelText;
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature is requested before the view is inflated and returned. A ColorDrawable
        // of colour 0, fully transparent in ARGB, lets only the layout's own drawing show, and
        // gravity CENTER puts the window in the middle of the screen.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        return inflater.inflate(R.layout.dialog_favorite_tip, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageView = (TextView) view.findViewById(R.id.tv_msg);
        container = (CardView) view.findViewById(R.id.cv_container);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        okButton = (Button) view.findViewById(R.id.btn_ok);
        messageView.setText(message);
        // With a null or empty okText, the label defined in dialog_favorite_tip stays; the same
        // holds for cancelText below.
        if (!StringUtils.isEmpty(okText)) {
            okButton.setText(okText);
        }
        if (!StringUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }

        cancelButton.setOnClickListener(new FavoriteTipCancelListener(this));
        okButton.setOnClickListener(new FavoriteTipOkListener(this));
    }
}
