/*
 * Draws a circular progress ring over the view's background, with an optional percentage label in
 * the centre. The constructor reads colours, radius, stroke width, text size and label visibility
 * from XML attributes, replacing non-positive sizes with defaults. `setCurrentProgress` stores a
 * percentage and invalidates; `onDraw` then fits the ring into the padded area, paints the full
 * track and fills the loaded sector. `onMeasure` sizes a wrap-content view to the ring's diameter
 * plus padding.
 */
package com.jalmeto.rximagepicker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalmeto.rximagepicker.R;

public class ProgressView extends AppCompatImageView {

    private int radius;
    private int strokeWidth;
    private float textSize;
    private int loadedColor;
    private int unloadedColor;
    private int textColor;
    private boolean showText;

    private Context context;

    /**
     * Percentage where 100 is a full ring; any value at or below 0 leaves only the unloaded track
     * drawn, and any value at or above 100 draws the whole ring in the loaded colour.
     */
    private float progress = 0;

    public ProgressView(Context context) {
	this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
	this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
	super(context, attrs, defStyleAttr);
	this.context = context;
	// The last argument 0 means no default style resource; values missing from the XML and the
	// theme fall back to the defaults passed to each getter below.
	TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.ProgressView,defStyleAttr,0);
	loadedColor = array.getColor(R.styleable.ProgressView_progress_loaded_color, 0xff999999);
	unloadedColor = array.getColor(R.styleable.ProgressView_progress_unload_color, 0xffdddddd);
	textColor = array.getColor(R.styleable.ProgressView_progress_text_color,		0xff999999);
	radius = array.getDimensionPixelOffset(R.styleable.ProgressView_progress_radius, 40);
	strokeWidth = array.getDimensionPixelOffset(R.styleable.ProgressView_progress_width, 6);
	textSize = array.getDimensionPixelOffset(R.styleable.ProgressView_progress_text_size, 16);
	showText = array.getBoolean(R.styleable.ProgressView_progress_show_text, true);

	// Non-positive sizes from XML would give an empty or inverted ring, so they are reset to the
	// same defaults used when the attribute is absent.
	if (radius <= 0) {
	    radius = 40;
	}
	if (strokeWidth <= 0) {
	    strokeWidth = 6;
	}
	if (textSize <= 0) {
	    textSize = 16;
	}
	array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
	Drawable drawable = getBackground();
	if (drawable != null) {
	    drawable.draw(canvas);
	}
	// Drawing is confined to the padded content area; the ring is centred inside it.
	int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
	int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

	if (width <= 0 || height <= 0) {
	    Log.w("ProgressView", "no validate area !");
	    return;
	}


	// Shrinks the radius to half the smaller padded side so the ring fits. The field is
	// overwritten, so the smaller radius stays for later draws.
	if (radius > width / 2 || radius > height / 2) {
	    radius = (width < height ? width : height) / 2;
	}

	// Keeps the ring's inner radius at zero or above; for example, radius 5 with stroke 6 becomes
	// stroke 5, a solid disc. Like `radius`, the field keeps the clamped value.
	if (strokeWidth > radius) {
	    strokeWidth = radius;
	}

	// Progress becomes an end angle; for example, progress 25 gives π/2 radians and 90 degrees, a
	// quarter turn. Android angles grow clockwise from three o'clock because y points down.
	double currentRad = 2 * Math.PI * progress / 100d;
	int currentDegree = (int) (360 * progress / 100);

	// The sector starts at zero degrees (three o'clock), at the inner edge of the ring.
	int startX = getPaddingLeft() + width / 2 + radius - strokeWidth;
	int startY = getPaddingTop() + height / 2;


	// end point of the progress arc on the inner edge of the ring
	int endX = (int) (getPaddingLeft() + width / 2 + (radius - strokeWidth) * Math.cos(currentRad));
	int endY = (int) (getPaddingTop() + height / 2 + (radius - strokeWidth) * Math.sin(currentRad));


	// Circle at the outer edge of the ring, used for the outer side of the progress sector.
	RectF arcBounds = new RectF(getPaddingLeft() + (width - radius * 2) / 2,
			getPaddingTop() + (height - radius * 2) / 2,
			getPaddingLeft() + width / 2 + radius,
			getPaddingTop() + height / 2 + radius);

	// Circle at the inner edge of the ring (radius minus stroke), used to trace the sector back to
	// its start.
	RectF ringBounds = new RectF(getPaddingLeft() + (width - (radius - strokeWidth) * 2) / 2,
			getPaddingTop() + (height - (radius - strokeWidth) * 2) / 2,
			getPaddingLeft() + width / 2 + radius - strokeWidth,
			getPaddingTop() + height / 2 + radius - strokeWidth);

	// Circle through the middle of the stroke, because a stroked arc paints half its width on each
	// side of the path.
	RectF strokeBounds = new RectF(getPaddingLeft() + (width - (radius - strokeWidth / 2) * 2) / 2,
			getPaddingTop() + (height - (radius - strokeWidth / 2) * 2) / 2,
			getPaddingLeft() + width / 2 + radius - strokeWidth / 2,
			getPaddingTop() + height / 2 + radius - strokeWidth / 2);

		/*
         * Paint for drawing stroke
         */
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	mPaint.setColor(unloadedColor);
	mPaint.setStyle(Paint.Style.STROKE);
	mPaint.setStrokeWidth(strokeWidth);
	// Unloaded track: a full circle stroked in the unloaded colour under the progress fill.
	canvas.drawArc(strokeBounds, 0, 360, false, mPaint);

		/*
         * Paint for drawing progress
         */
	Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	progressPaint.setColor(loadedColor);
	// The partial sector is a filled closed shape: out along the start radius, clockwise along the
	// outer arc, in to the inner end point, and back counter-clockwise along the inner arc.
	if (progress > 0 && progress < 100) {
	    Path progressPath = new Path();

	    progressPath.moveTo(startX, startY);
	    progressPath.lineTo(startX + strokeWidth, startY); // draw straight line
	    progressPath.arcTo(arcBounds, 0, currentDegree, false); // draw arc
	    progressPath.lineTo(endX, endY);

	    // When radius equals stroke width the inner circle has zero size, so the inner arc is
	    // skipped and `close` returns the path to its start.
	    if (radius > strokeWidth) {
		progressPath.arcTo(ringBounds, currentDegree, -currentDegree, false);
	    }

	    progressPath.close();
	    progressPaint.setStyle(Paint.Style.FILL);
	    canvas.drawPath(progressPath, progressPaint);
	} else if (progress >= 100) {
	    progressPaint.setStyle(Paint.Style.STROKE);
	    progressPaint.setStrokeWidth(strokeWidth);
	    canvas.drawArc(strokeBounds, 0, 360, false, progressPaint);
	}

		/*
         * Paint text in the middle of round
         */
	if (showText) {
	    int textsize = (int) textSize;
	    TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	    textPaint.setTextSize(textsize);
	    textPaint.setColor(textColor);
	    // The label size is checked against the widest label, "100%", so that every percentage
	    // fits inside the ring.
	    String seg = "100%";
	    int wid = (int) StaticLayout.getDesiredWidth(seg, 0, seg.length(), textPaint);
	    // If the label is wider than the inner radius, the size becomes half that radius (half the
	    // full radius when the inner circle has zero size). For example, radius 40 and stroke 6
	    // give 17 px.
	    if (radius == strokeWidth) {
		if (wid > radius) {
		    textsize = radius / 2;
		}
	    } else {
		if (wid > radius - strokeWidth) {
		    textsize = (radius - strokeWidth) / 2;
		}
	    }

	    textPaint.setTextSize(textsize);
	    seg = (int) progress + "%";
	    wid = (int) StaticLayout.getDesiredWidth(seg, 0, seg.length(), textPaint);
	    // Centres the label horizontally, with a small factor to nudge it slightly right.
	    float xPosition = getPaddingLeft() + (width - wid) * 1.01f / 2;
	    // The baseline sits about half the text height below centre, so the digits appear
	    // vertically centred.
	    float yPosition = getPaddingTop() + (height + textsize) * 0.95f / 2;
	    canvas.drawText(seg, xPosition, yPosition, textPaint);
	}

	canvas.save();
	canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	int widthsize = MeasureSpec.getSize(widthMeasureSpec);
	int heightsize = MeasureSpec.getSize(heightMeasureSpec);

	int widthMode = MeasureSpec.getMode(widthMeasureSpec);
	int heightMode = MeasureSpec.getMode(heightMeasureSpec);

	int width;
	int height;

	// For wrap-content or unconstrained specs, the view asks for the ring's diameter plus padding;
	// an exact spec is used as given.
	if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
	    width = getPaddingLeft() + getPaddingRight() + 2 * radius;
	} else {
	    width = widthsize;
	}

	if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
	    height = getPaddingTop() + getPaddingBottom() + 2 * radius;
	} else {
	    height = heightsize;
	}

	setMeasuredDimension(width, height);
    }

    /**
     * Expects a percentage; the label truncates it to an int, so 42.9 shows as "42%".
     */
    public void setCurrentProgress(float progress) {
	this.progress = progress;
	invalidate(); // update view
    }
}
