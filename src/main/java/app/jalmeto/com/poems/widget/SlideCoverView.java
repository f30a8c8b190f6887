/*
 * Moves its last child, the cover, by translation along one axis: horizontal by default, vertical
 * in the subclass. It stores no position of its own; the open share is always read back from the
 * translation divided by the view's size. Touch handling takes a drag only after the slop, when it
 * runs mostly along the axis and no inner view can scroll that way. onTouchEvent then maps the
 * finger's distance onto the share and settles on release. Every change of the share, animated or
 * not, reaches the listener.
 */
package app.jalmeto.com.poems.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import app.jalmeto.com.poems.R;

/**
 * A cover over the reader: its child follows a horizontal drag (towards the reading direction's
 * end) and reveals what lies beneath it; released past half it stays open, else it closes again.
 * The listener gets the open share, 0 (closed) to 1 (open). The init and full scroll flags ask for
 * the cover closed and the text at its reading start: setting either closes it, each layout while
 * one is set scrolls the columns (hsv_view) to the reading direction's start, and a touch on the
 * text clears them.
 */
public class SlideCoverView extends FrameLayout {

    /**
     * Set only by the subclass constructor; it switches size, sign and the drag axis together.
     */
    protected boolean vertical = false;
    private boolean leftToRight = false;
    /**
     * True at the start, so the first layouts show the text from its reading start.
     */
    private boolean initScroll = true;
    private boolean fullScroll = false;
    private OnOffsetChangedListener listener;
    private final int touchSlop;
    private float downX, downY, startOffset;
    private boolean dragging;

    public SlideCoverView(Context context) {
        this(context, null);
    }

    public SlideCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isInitScroll() {
        return initScroll;
    }

    public void setInitScroll(boolean initScroll) {
        this.initScroll = initScroll;
        if (initScroll) moveTo(0, true);
    }

    public boolean isFullScroll() {
        return fullScroll;
    }

    public void setFullScroll(boolean fullScroll) {
        this.fullScroll = fullScroll;
        if (fullScroll) moveTo(0, true);
    }

    public void setLeftToRight(boolean leftToRight) {
        this.leftToRight = leftToRight;
    }

    public void setOnOffsetChangedListener(OnOffsetChangedListener listener) {
        this.listener = listener;
    }

    private View cover() {
        // The last child is drawn on top, so it is the cover; with no children every move does
        // nothing.
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private float size() {
        return vertical ? getHeight() : getWidth();
    }

    /** The cover opens towards the end of the reading direction: up, or left / right. */
    private float sign() {
        // Only horizontal right-to-left text opens with a positive translation, to the right;
        // left-to-right opens to the left and vertical opens upwards.
        return vertical ? -1 : (leftToRight ? -1 : 1);
    }

    private float offset() {
        View cover = cover();
        if (cover == null || size() == 0) return 0;
        // Dividing by size and multiplying by the sign gives a share that is positive when open. A
        // translation of -540 on a 1080-wide left-to-right cover gives 0.5.
        return (vertical ? cover.getTranslationY() : cover.getTranslationX()) * sign() / size();
    }

    private void moveTo(float share, boolean animate) {
        View cover = cover();
        if (cover == null) return;
        // Clamping keeps the cover between closed and fully open however far the finger goes.
        share = Math.max(0f, Math.min(1f, share));
        float target = share * size() * sign();
        if (animate) {
            (vertical ? cover.animate().translationY(target) : cover.animate().translationX(target))
                    .setDuration(250).setUpdateListener(a -> report()).start();
        } else {
            if (vertical) cover.setTranslationY(target);
            else cover.setTranslationX(target);
            report();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View text = findViewById(R.id.hsv_view);
        // Runs on every layout while a flag is set, so text that lays out again keeps returning to
        // its start. Only a HorizontalScrollView with content is scrolled.
        if ((initScroll || fullScroll) && text instanceof HorizontalScrollView && ((ViewGroup) text).getChildCount() > 0) {
            // right to left starts at the right end; scrollTo keeps within the columns
            text.scrollTo(leftToRight ? 0 : ((ViewGroup) text).getChildAt(0).getWidth(), 0);
        }
    }

    private void report() {
        if (listener != null) listener.onOffsetChanged(offset());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // The share at touch-down is the base of the drag, so a half-open cover continues
                // from 0.5 rather than jumping.
                startOffset = offset();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float along = vertical ? ev.getY() - downY : ev.getX() - downX;
                float across = vertical ? ev.getX() - downX : ev.getY() - downY;
                // The drag must pass the touch slop and run more than twice as far along the axis
                // as across: 30 along and 10 across starts it, 30 and 20 does not.
                if (Math.abs(along) > touchSlop && Math.abs(along) > 2 * Math.abs(across)
                        && !canScrollInside(this, (int) Math.signum(-along))) {
                    dragging = true;
                }
                break;
        }
        // Once dragging is true the rest of the gesture comes to onTouchEvent; until then children
        // keep getting the events.
        return dragging;
    }

    /** Whether a view under the cover can still scroll that way, so the drag is its own. */
    private boolean canScrollInside(View view, int direction) {
        // The cover view itself is skipped, and the search covers every descendant, including ones
        // away from the finger.
        if (view != this && (vertical ? view.canScrollVertically(direction) : view.canScrollHorizontally(direction))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollInside(group.getChildAt(i), direction)) return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Measured from the down point stored in onInterceptTouchEvent.
        float along = vertical ? ev.getY() - downY : ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down keeps the gesture here when no child took it, so the drag also
                // works on empty parts.
                return true;
            case MotionEvent.ACTION_MOVE:
                // From startOffset 0, a finger moved -270 on a 1080-wide left-to-right cover gives
                // 0 + (-270)(-1)/1080 = 0.25.
                if (size() > 0) moveTo(startOffset + along * sign() / size(), false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Over half opens fully, otherwise it closes; exactly 0.5 closes.
                moveTo(offset() > 0.5f ? 1f : 0f, true);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnOffsetChangedListener {
        void onOffsetChanged(float offset);
    }
}
