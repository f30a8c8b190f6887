/*
 * Shows a centered, untitled tip card with the message from the constructor. Its title icon
 * follows the night-mode setting, and its minimum height is padded by the navigation bar height.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.main.config.SettingPrefs;

public class TipDialog extends BaseDialogFragment {
    private TextView messageView;
    private String message;

    /**
     * Used by the fragment manager to create the dialog again after a rotation or restore.
     */
    public TipDialog() {
    }

    /**
     * msg is kept only in the field, so a dialog recreated through the empty constructor shows no
     * message.
     */
    public TipDialog(String msg) {
        this.message = msg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        window.setAttributes(windowParams);
        return inflater.inflate(R.layout.dialog_tip, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedFragmentState) {
        super.onViewCreated(view, savedFragmentState);
        // White icon in night mode, black otherwise.
        View titleView = getView().findViewById(R.id.tv_title_v);
        titleView.setBackgroundResource(SettingPrefs.isNightMode()?R.mipmap.ic_gsw_white:R.mipmap.ic_gsw_black);
        messageView = view.findViewById(R.id.tv_msg);
        messageView.setText(message);
        // The minimum is the y1300 dimension plus the navigation bar height, which is 0 without a
        // bar; if the dimension resolves to 900 px and the bar is 126 px, the minimum is 1026 px.
        int minHeight = getActivity().getResources().getDimensionPixelOffset(R.dimen.y1300) + getNavigationBarHeight(getActivity());
        CardView container = getView().findViewById(R.id.cv_container);
        LinearLayout layout = getView().findViewById(R.id.ll_sub_contaner);
        container.setMinimumHeight(minHeight);
        layout.setMinimumHeight(minHeight);
        // The radius override takes effect only on API 19 and below.
        setCardRadius(container);
    }
}
