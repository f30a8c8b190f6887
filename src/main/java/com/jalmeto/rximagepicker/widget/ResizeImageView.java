/*
 * Image view that draws its drawable itself and shrinks bitmaps that exceed the canvas's maximum
 * bitmap size. `onDraw` skips null or zero-sized drawables, applies padding, optional padding
 * clipping and the image matrix, then calls `drawScaled`. On a hardware canvas, `drawScaled`
 * replaces an oversized bitmap drawable with a reduced copy instead of drawing it; the new
 * drawable is drawn on a later pass.
 */
package com.jalmeto.rximagepicker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

public class ResizeImageView extends AppCompatImageView {

    public ResizeImageView(Context context) {
        this(context, null);
    }

    public ResizeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Software layers have no texture size limit, so the size check applies only to non-software
     * layers and bitmap drawables.
     */
    private void drawScaled(Drawable dr, Canvas canvas) {
        if (getLayerType() != LAYER_TYPE_SOFTWARE && dr instanceof BitmapDrawable) {
            int width = canvas.getMaximumBitmapWidth();
            int height = canvas.getMaximumBitmapHeight();
            int bitmapWidth = dr.getIntrinsicWidth();
            int bitmapHeight = dr.getIntrinsicHeight();
            if (bitmapWidth > width || bitmapHeight > height) {
                // Picks the smaller of the width and height ratios, the scale at which the bitmap
                // just fits. For example, an 8192x6000 bitmap against a 4096 limit gives 0.5, then
                // s = 0.15 and a 1228x900 copy.
                float input = width * 1.0f / bitmapWidth < height * 1.0f / bitmapHeight ?
                        width * 1.0f / bitmapWidth : height * 1.0f / bitmapHeight;
                float s = input * 0.3f;
                Bitmap b = Bitmap.createScaledBitmap(((BitmapDrawable) dr).getBitmap(),
                        (int) (s * bitmapWidth), (int) (s * bitmapHeight), false);
                // Nothing is drawn this pass; setting the new drawable schedules another draw,
                // where the smaller bitmap passes the size check.
                this.setImageDrawable(new BitmapDrawable(b));
                return;
            } else {
                // Clears what is already on the canvas so the drawable is drawn on a transparent
                // area.
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            }
        }

        dr.draw(canvas);
    }

    @Override
    public boolean getCropToPadding() {
        // Below API 16 the superclass method is not available, so clipping to padding is treated
        // as off.
        if (Build.VERSION.SDK_INT < 16) {
            return false;
        }
        return super.getCropToPadding();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable dr = getDrawable();
        Log.d("ResizeImageView", "drawable null " + (getDrawable() == null));
        if (dr == null) {
            return;
        }
        if (dr.getIntrinsicWidth() == 0 || dr.getIntrinsicHeight() == 0)
            return;     /* nothing to draw (empty bounds) */
        // With no matrix and no top or left padding, no translation is needed, so the drawable is
        // drawn directly.
        if (getImageMatrix() == null && getPaddingTop() == 0 && getPaddingLeft() == 0) {
            drawScaled(dr, canvas);
        } else {
            // Saving the count first lets `restoreToCount` undo the clip, translate and matrix in
            // one call.
            int saveCount = canvas.getSaveCount();
            canvas.save();
            if (getCropToPadding()) {
                final int scrollX = getScrollX();
                final int scrollY = getScrollY();
                canvas.clipRect(scrollX + getPaddingLeft(), scrollY + getPaddingTop(),
                        scrollX + getRight() - getLeft() - getPaddingRight(),
                        scrollY + getBottom() - getTop() - getPaddingBottom());
            }

            // Moves the origin to the top-left of the content area so the drawable's bounds are
            // relative to the padding.
            canvas.translate(getPaddingLeft(), getPaddingTop());

            if (getImageMatrix() != null) {
                canvas.concat(getImageMatrix());
            }
            drawScaled(dr, canvas);
            canvas.restoreToCount(saveCount);
        }
    }
}
