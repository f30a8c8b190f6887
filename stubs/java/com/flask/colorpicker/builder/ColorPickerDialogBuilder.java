/*
 * Stand-in for the QuadFlask colour picker (not served by any registry): builds a dialog whose
 * positive button hands the picked colour to the listener.
 */
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.flask.colorpicker.ColorPickerView;

public class ColorPickerDialogBuilder {

    private final Context context;
    private String title;
    private int initialColor;
    private int density = 10;
    private String positiveText;
    private ColorPickerClickListener listener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        this.initialColor = color;
        return this;
    }

    /**
     * Ignores the type and always shows the swatch grid, unlike QuadFlask's builder, which draws a
     * FLOWER or CIRCLE wheel by it.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = Math.max(2, density);
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        this.positiveText = text;
        this.listener = listener;
        return this;
    }

    public AlertDialog build() {
        final ColorPickerView picker = new ColorPickerView(context, density, initialColor);
        // Always adds a 取消 button that only closes the dialog, while the library's builder adds
        // one only through its own setNegativeButton.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(picker)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClick(dialog, picker.getSelectedColor(), new Integer[]{picker.getSelectedColor()});
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
