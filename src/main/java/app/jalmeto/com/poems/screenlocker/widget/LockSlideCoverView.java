/*
 * Scrolls a cover with the finger and, when the finger lifts, animates it back to rest or fully
 * off screen. onTouchEvent keeps the part of each move that lies along the chosen axis, and
 * scrollByDistance applies it within bounds. On release, the tracked velocity and the current
 * offset choose a Scroller animation that computeScroll plays frame by frame. Every scroll change,
 * by finger or by animation, reaches onScrollChanged, which reports the offset to the listener as
 * a fraction of the screen.
 */
package app.jalmeto.com.poems.screenlocker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/**
 * A cover that follows the finger and, on release, either bounces back or slides
 * away, vertically or horizontally.
 */
public class LockSlideCoverView extends ViewGroup {

    /**
     * Replaced on each fling by one built with that fling's interpolator; the one made at
     * construction keeps computeScroll from meeting null before the first fling.
     */
    protected Scroller scroller;

    protected int lastX = 0;
    protected int lastY = 0;
    protected int delta;

    private int screenWidth;
    private int screenHeight;
    private boolean released = false;
    private VelocityTracker velocityTracker = null;
    private boolean vertical = true;
    private OffsetChangedListener offsetListener;
    private Context context;

    public LockSlideCoverView(Context context) {
        this(context, null);
    }

    public LockSlideCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockSlideCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initScreenSize();
    }

    /**
     * Returns the move along the scroll axis, or 0 when the move leans too much toward the other axis.
     */
    private int pickDelta(int dx, int dy) {
        // Swapping makes dy the scroll axis and dx the cross axis in both orientations. A vertical
        // move passes when it is within 45 degrees of vertical; a horizontal one passes only when
        // it is within 30 degrees of horizontal.
        if (!vertical) {
            int swap = dx;
            dx = dy;
            dy = swap;
        }
        if (dx != 0) {
            // The ratio is taken in floating point: dy=15, dx=10 gives 1.5, which passes "> 1"
            // but not "> 1.732".
            double tan = Math.abs((double) dy / dx);
            return tan > (vertical ? 1 : Math.sqrt(3f)) ? dy : 0;
        }
        // A move with no cross-axis part passes whole, which also avoids dividing by zero.
        return dy;
    }

    /**
     * Same as pickDelta for the release velocity, always with the 1.732 threshold.
     */
    private int pickFlingDelta(int dx, int dy) {
        if (!vertical) {
            int swap = dx;
            dx = dy;
            dy = swap;
        }
        if (dx != 0) {
            double tan = Math.abs((double) dy / dx);
            return tan > Math.sqrt(3f) ? dy : 0;
        }
        return dy;
    }


    private void initScreenSize() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        scroller = new Scroller(context);
    }

    /**
     * dy is the release velocity along the scroll axis after pickFlingDelta, so a diagonal release
     * arrives as 0 and then only the half-screen test decides.
     */
    private void flingByVelocity(int dy) {
        if (vertical) {
            flingVertical(dy);
        } else {
            flingHorizontal(dy);
        }

    }


    /**
     * Rest is scrollX 0 and the dismissed place is -screenWidth. A rightward release dismisses
     * when it is faster than 3000 px/s or past half the width. A leftward one dismisses only when
     * it is past half the width and no faster than 3000 px/s. Example with width 1080 and scrollX
     * -600: half is passed, so velocity -1000 gives dx -480 to dismiss, while -4000 gives dx 600
     * back to rest.
     */
    private void flingHorizontal(int velocityX) {
        int dx;
        int duration;
        int scrollX = getScrollX();
        Interpolator interpolator; //插值器
        Log.d("SlideView", "getScrollX() " + scrollX + " velocity " + velocityX);
        boolean halfScreen = Math.abs(scrollX) - screenWidth / 2 >= 0;  //是否已滑过半屏
        if (velocityX >= 0) {
            if (velocityX > 3000 || halfScreen) {//速度大于3000或滑动超过屏幕一半
                dx = -scrollX - screenWidth;
                interpolator = new LinearOutSlowInInterpolator();
                duration = 1000;//设置动画时长
            } else {
                dx = -scrollX;
                if (dx + scrollX == 0) {
                    interpolator = new BounceInterpolator();
                } else {
                    interpolator = new LinearOutSlowInInterpolator();
                }

                duration = 1000;
            }
        } else {
            if (velocityX >= -3000 && halfScreen) {
                dx = -screenWidth - scrollX;
                interpolator = new LinearOutSlowInInterpolator();
                duration = 1000;
            } else {
                dx = -scrollX;
                if (dx + scrollX == 0) {
                    interpolator = new BounceInterpolator();
                } else {
                    interpolator = new LinearOutSlowInInterpolator();
                }
                duration = 1000;
            }
        }
        scroller = new Scroller(context, interpolator, false);//创建Scroller
        scroller.startScroll(scrollX, getScrollY(), dx, 0, duration); //开始fling
        invalidate();
    }


    /**
     * Rest is scrollY 0 and the dismissed place is screenHeight. An upward release dismisses when
     * it is faster than 2500 px/s or past half the height; a downward one only when it is past
     * half and no faster than 2500 px/s. Dismissal runs linearly over 500 ms, and a return to rest
     * bounces over 1000 ms. Example with height 1920 and scrollY 1000: velocity 2000 dismisses
     * with dy 920, while 3000 returns with dy -1000.
     */
    private void flingVertical(int velocityY) {
        int dy;
        int duration;
        int scrollY = getScrollY();
        Interpolator interpolator; //插值器
        Log.d("SlideView", "getScrollY() " + scrollY + " velocity " + velocityY);
        boolean halfScreen = Math.abs(scrollY) - screenHeight / 2 >= 0;  //是否已滑过半屏
        if (velocityY <= 0) {
            if (velocityY < -2500 || halfScreen) {
                dy = screenHeight - scrollY;
                interpolator = new LinearInterpolator();
                duration = 500;//设置动画时长
            } else {
                dy = -scrollY;
                if (dy + scrollY == 0) {
                    interpolator = new BounceInterpolator();
                    duration = 1000;
                } else {
                    interpolator = new LinearInterpolator();
                    duration = 500;
                }
            }
        } else {
            if (velocityY <= 2500 && halfScreen) {
                dy = screenHeight - scrollY;
                interpolator = new LinearInterpolator();
                duration = 500;
            } else {
                dy = -scrollY;
                if (dy + scrollY == 0) {
                    interpolator = new BounceInterpolator();
                    duration = 1000;
                } else {
                    interpolator = new LinearInterpolator();
                    duration = 500;
                }
            }
        }

        scroller = new Scroller(context, interpolator, false);//创建Scroller
        scroller.startScroll(getScrollX(), scrollY, 0, dy, duration); //开始fling
        invalidate();
    }

    /**
     * offset is the finger's move along the axis, positive right or down, and the cover scrolls
     * against it so that it follows the finger. Once the position is outside 0 to -screenWidth
     * horizontally, or 0 to screenHeight vertically, moves are ignored. Within that range, a move
     * toward rest is capped so it stops at 0 instead of passing it. Moves away from rest are not
     * capped and can carry the position past the far bound once.
     */
    protected void scrollByDistance(int offset) {
        if (!vertical) {
            Log.d("SlideView", "distance " + offset + "  getScrollX() " + getScrollX());
            int curX = getScrollX();
            if (curX > 0 || curX < -screenWidth) { //当前已经滚到边缘
                return;
            }

            if (offset < curX) { //当前已经快要接近边缘
                offset = curX;
            }

            scrollBy(-offset, 0);

        } else {
            Log.d("SlideView", "distance " + offset + "  getScrollY() " + getScrollY());
            int curY = getScrollY();
            if (curY < 0 || curY > screenHeight) {
                return;
            }
            if (offset > curY) {
                offset = curY;
            }
            scrollBy(0, -offset);
        }
    }


    public boolean isReleased() {
        return released;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {  //如果返回true，表示动画还没有结束    computeScrollOffset()  根據當前時間計算出當前的滑動值
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            scrollTo(x, y);
            //刷新View   否则滑动不会一直连贯
            postInvalidate();

        }
    }

    /**
     * Places only the first child, at the padding offset and at its measured size, so the view
     * needs at least one child; any other children are measured but not laid out.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        int marginLeft = getPaddingLeft();
        int marginTop = getPaddingTop();
        child.layout(marginLeft, marginTop, marginLeft + child.getMeasuredWidth(), marginTop + child.getMeasuredHeight());
    }

    /**
     * Width is the sum of all children's widths, and height is the parent's spec size whatever its
     * mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int sumWidth = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            int measuredWidth = childAt.getMeasuredWidth();
            sumWidth += measuredWidth;
        }

        setMeasuredDimension(sumWidth, height);
    }


    /**
     * percent is the offset over the screen size on the active axis: scrollY 960 of height 1920
     * gives 0.5, and scrollX -540 of width 1080 gives -0.5, since the horizontal axis scrolls to
     * negative values. The second argument is true when the step moves away from rest (scrollX
     * falling or scrollY rising), and false otherwise.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int dx = l - oldl;
        int dy = t - oldt;
        Log.d("SlideView", "l - oldl " + dx + "  t - oldt " + dy);
        if (null == offsetListener) {
            return;
        }
        float percent = 0;
        if (vertical) {
            percent = 1.0f * t / screenHeight;
        } else {
            percent = 1.0f * l / screenWidth;
        }
        if (dx < 0 || dy > 0) {
            offsetListener.onOffsetChanged(percent, true);
        } else {
            offsetListener.onOffsetChanged(percent, false);
        }
    }

    /**
     * Returns true for every event so the view keeps receiving the rest of the gesture. The
     * velocity tracker is obtained once and reused across gestures.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x;
        int y;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                released = false;
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            // lastX and lastY advance even when pickDelta returns 0, so each move is judged only
            // against the previous event. Vertical example: dx 10 and dy 20 give a ratio of 2,
            // which passes, so the cover scrolls by 22.
            case MotionEvent.ACTION_MOVE:
                x = (int) event.getRawX();
                y = (int) event.getRawY();
                delta = pickDelta(x - lastX, y - lastY);
                // 跟随手指滑动，位移放大1.1倍
                scrollByDistance((int) (delta * 1.1f));
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                released = true;
                //根据抬手时的速度和位置决定回弹还是移开
                int xVelocity = 0;
                int yVelocity = 0;
                if (velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000); //单位时间1000毫秒，即每秒移动的像素数
                    xVelocity = (int) velocityTracker.getXVelocity();
                    yVelocity = (int) velocityTracker.getYVelocity();
                }
                flingByVelocity(pickFlingDelta(xVelocity, yVelocity));

                // Passes only when the cover is at rest on both axes, since the cross axis never
                // scrolls. This runs right after the fling starts, before it animates.
                boolean reset = getScrollX() == 0 && getScrollY() == 0;
                if (reset && null != offsetListener) {
                    offsetListener.onOffsetChanged(0, false);
                }
                return true;
        }
        return true;
    }

    public void setOnOffsetChangedListener(OffsetChangedListener listener) {
        offsetListener = listener;
    }

    public void setVerticalScroll(boolean vertical) {
        this.vertical = vertical;
    }


    /**
     * percent is signed by axis as in onScrollChanged. released is true for steps away from rest,
     * and a release that leaves the cover at rest is followed by a call with 0 and false.
     */
    public interface OffsetChangedListener {
        void onOffsetChanged(float percent, boolean released);
    }
}
