/*
 * Stand-in for the QuadFlask colour picker (not served by any registry): a grid of swatches, hues
 * across and lightness down, one of which is the picked colour.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

public class ColorPickerView extends GridLayout {

    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private int selectedColor;
    private View selectedSwatch;

    /**
     * Fills a grid of plain swatches, density columns by four lightness rows, where QuadFlask's
     * ColorPickerView draws a colour wheel; tapping a swatch picks its colour.
     */
    public ColorPickerView(Context context, int density, int initialColor) {
        super(context);
        selectedColor = initialColor;
        setColumnCount(density);
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        float[] values = {1f, 0.8f, 0.6f, 0.4f};
        for (float value : values) {
            for (int i = 0; i < density; i++) {
                final int color = i == density - 1
                        ? Color.HSVToColor(new float[]{0f, 0f, value})
                        : Color.HSVToColor(new float[]{360f * i / (density - 1), 0.8f, value});
                final View swatch = new View(context);
                swatch.setBackgroundColor(color);
                swatch.setContentDescription(Integer.toHexString(color));
                swatch.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(swatch, color);
                    }
                });
                LayoutParams lp = new LayoutParams();
                lp.width = size;
                lp.height = size;
                lp.setMargins(2, 2, 2, 2);
                addView(swatch, lp);
            }
        }
    }

    private void select(View swatch, int color) {
        if (selectedSwatch != null) selectedSwatch.setScaleX(1f);
        if (selectedSwatch != null) selectedSwatch.setScaleY(1f);
        swatch.setScaleX(0.7f);
        swatch.setScaleY(0.7f);
        selectedSwatch = swatch;
        selectedColor = color;
    }

    public int getSelectedColor() {
        return selectedColor;
    }
}
