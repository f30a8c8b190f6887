/*
 * Shows a centred, untitled dialog with one message text and a fixed minimum height. onCreateView
 * sets up the window the same way FavoriteTipDialog does, and onViewCreated fills in the text and
 * enlarges the card.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import app.jalmeto.com.poems.R;
import app.zengpu.com.utilskit.utils.StatusBarUtils;

public class TipDialogFragment extends BaseDialogFragment {
    private String message;
    private TextView messageView;

    /**
     * Used by the fragment manager to create the dialog again after a rotation or restore.
     */
    public TipDialogFragment() {
    }

    public TipDialogFragment(String message) {
        this.message = message;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        return inflater.inflate(R.layout.dialog_tip, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageView = (TextView) view.findViewById(R.id.tv_msg);
        messageView.setText(message);
        // The minimum height is the y1300 dimension plus the status bar height: for example, 1300
        // px plus a 63 px status bar gives 1363 px. Both the card and its inner LinearLayout get
        // this value, so neither collapses below it.
        int height = getActivity().getResources().getDimensionPixelOffset(R.dimen.y1300);
        height = StatusBarUtils.getStatusBarHeight(getActivity()) + height;
        // getView() is used here instead of the view parameter; once onCreateView has returned, it
        // gives the same root.
        CardView cv_container = ((CardView) getView().findViewById(R.id.cv_container));
        LinearLayout ll_sub_container = ((LinearLayout) getView().findViewById(R.id.ll_sub_contaner));
        cv_container.setMinimumHeight(height);
        ll_sub_container.setMinimumHeight(height);
        setCardRadius(cv_container);
    }
}
