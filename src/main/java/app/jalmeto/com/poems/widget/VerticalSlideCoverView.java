/*
 * Reuses SlideCoverView with one change, the axis: setting vertical here makes size, sign and drag
 * use the height and move the cover upwards.
 */
package app.jalmeto.com.poems.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The cover of the horizontal-text readers: the same cover as SlideCoverView, dragged upwards.
 */
public class VerticalSlideCoverView extends SlideCoverView {

    public VerticalSlideCoverView(Context context) {
        this(context, null);
    }

    public VerticalSlideCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        vertical = true;
    }
}
