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

    public TipDialog(String msg) {
        this.message = msg;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        c().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = c().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        window.setAttributes(windowParams);
        return inflater.inflate(R.layout.dialog_tip, container, false);
    }

    @Override
    public void a(View view, Bundle savedFragmentState) {
        super.a(view, savedFragmentState);
        // The title icon follows the night-mode setting, white in night mode and black otherwise.
        View titleView = y().findViewById(R.id.tv_title_v);
        titleView.setBackgroundResource(SettingPrefs.isNightMode()?R.mipmap.ic_gsw_white:R.mipmap.ic_gsw_black);
        messageView = view.findViewById(R.id.tv_msg);
        messageView.setText(message);
        // Minimum height is the y1300 dimension plus the navigation bar height, which is 0 when
        // there is no bar. Card and inner layout get the same minimum so neither is shorter than
        // the other.
        int minHeight = q().getResources().getDimensionPixelOffset(R.dimen.y1300) + getNavigationBarHeight(q());
        CardView container = y().findViewById(R.id.cv_container);
        LinearLayout layout = y().findViewById(R.id.ll_sub_contaner);
        container.setMinimumHeight(minHeight);
        layout.setMinimumHeight(minHeight);
        setCardRadius(container);
    }
}
