/*
 * Dialog fragment that shows one donation code image. newInstance stores the drawable id in the
 * arguments. onCreateView removes the title and makes the window transparent and centered, then
 * onViewCreated rounds the card and loads the stored id into the ImageView.
 */
package app.jalmeto.com.poems.donate;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.main.dialog.BaseDialogFragment;

public class DonateCodeDialog extends BaseDialogFragment {

    /**
     * Instances come from newInstance, which stores the drawable id under the key code. Public, so
     * the fragment manager can create the dialog again after a rotation or restore.
     */
    public DonateCodeDialog() {
    }

    public static DonateCodeDialog newInstance(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        DonateCodeDialog dialog = new DonateCodeDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title request has to come before the dialog's content is set, so it is made here,
        // before the inflated view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        // A transparent window background leaves only the card visible, so the corners rounded in
        // onViewCreated are not drawn over a square frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        return inflater.inflate(R.layout.dialog_donate_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() already returns the view passed in at this point, so both lookups search the
        // same inflated layout.
        CardView cv_container = getView().findViewById(R.id.cv_container);
        setCardRadius(cv_container);
        ImageView iv_code = view.findViewById(R.id.iv_code);
        // Reads back the id that newInstance stored; getInt gives 0 when the key is absent.
        int code = getArguments().getInt("code");
        iv_code.setImageResource(code);
    }
}
