/*
 * Shows a centered, title-less dialog with a message taken from its arguments bundle, an OK button
 * and an optional Cancel button. newInstance packs the message and a one-button flag into the
 * arguments. onCreateView strips the window title and background and inflates the layout, then
 * onViewCreated reads the arguments, fills the views and wires both buttons. The listeners from
 * the chained setters live only in fields, not in the arguments, so a dialog the fragment manager
 * recreates has none, and its buttons only dismiss it.
 */
package app.jalmeto.com.poems.screenlocker.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.main.config.SettingPrefs;
import app.jalmeto.com.poems.main.dialog.BaseDialogFragment;

public class TipDialog extends BaseDialogFragment {

    private TextView messageView;

    /**
     * Every instance comes from newInstance and always has its arguments bundle; onViewCreated
     * reads it without a null check. Public, so the fragment manager can create the dialog again
     * after a rotation or restore.
     */
    public TipDialog() {}

    /**
     * The keys "msg" and "oneButton" must match the ones onViewCreated reads back from the
     * arguments.
     */
    public static TipDialog newInstance(String text, boolean oneButton) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", text);
        bundle.putBoolean("oneButton", oneButton);
        TipDialog tipDialog = new TipDialog();
        tipDialog.setArguments(bundle);
        return tipDialog;
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before content is added, so it is set here,
        // ahead of inflating. The transparent background removes the default dialog frame around
        // the layout.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        return inflater.inflate(R.layout.dialog_tip_0, container, false);
    }


    /**
     * Both listeners are optional. A null listener means that button only dismisses the dialog.
     */
    private ConfirmListener okListener;
    private CancelListener cancelListener;

    /**
     * Returns this so the call can be chained after newInstance, for example newInstance(text,
     * false).setCancelListener(...).setOkListener(...).
     */
    public TipDialog setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public TipDialog setOkListener(ConfirmListener okListener) {
        this.okListener = okListener;
        return this;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View viewTitle = getView().findViewById(R.id.tv_title_v);
        // The night-mode setting is read each time the view is created, so a recreated dialog
        // picks the image that matches the current setting.
        viewTitle.setBackgroundResource(SettingPrefs.isNightMode() ? R.mipmap.ic_gsw_white : R.mipmap.ic_gsw_black);
        messageView = (TextView) view.findViewById(R.id.tv_msg);
        messageView.setText(getArguments().getString("msg"));
        setCardRadius(((CardView) getView().findViewById(R.id.cv_container)));

        TextView tvOk = (TextView) getView().findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) getView().findViewById(R.id.tv_cancel);
        // When oneButton is true, the Cancel view is GONE, so OK is the only button left.
        tvCancel.setVisibility(getArguments().getBoolean("oneButton") ? View.GONE : View.VISIBLE);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the dialog is still showing.
                if (okListener != null) {
                    okListener.onConfirm();
                }
                dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                dismiss();
            }
        });
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void onCancel();
    }
}
