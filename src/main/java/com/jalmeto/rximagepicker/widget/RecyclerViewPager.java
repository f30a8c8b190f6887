/*
 * Horizontal RecyclerView that moves one page per gesture and snaps the chosen page to its left
 * edge. Each touch goes through `onTouch`, which refreshes `currentPage` and `pageCount`, feeds a
 * GestureDetector, and, if no fling fired, picks `targetPage` from the drag distance. `onFling`
 * picks the page from distance or velocity and sets `flung`, so the release handling is skipped. A
 * scroll listener re-aligns `targetPage` when scrolling stops and reports the scroll state, the
 * selected page and its left offset to an optional listener. A custom layout manager sets the
 * smooth-scroll speed.
 */
package com.jalmeto.rximagepicker.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewPager extends RecyclerView implements GestureDetector.OnGestureListener, View.OnTouchListener {

    public interface PageSelectListener {
        void onPageScrolled(int position, float positionOffset);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private PageLayoutManager pageLayoutManager;
    private Adapter adapter;
    private GestureDetector gestureDetector;
    /**
     * Drag distance in pixels that counts as a deliberate page change; set in `init` from the
     * screen width.
     */
    private float flingThreshold = 0;
    private float slideRatio = 0.5f;
    /**
     * Horizontal speed in pixels per second above which a fling turns the page regardless of
     * distance.
     */
    private float minFlingVelocity = 0;
    /**
     * Optional listener; null means no callbacks are sent.
     */
    protected PageSelectListener pageSelectListener;
    /**
     * Position of the first visible item, refreshed on every touch event in `onTouch`.
     */
    private int currentPage = 0;
    /**
     * Page to settle on; written by touch, fling and `setCurrentPage`, then read when scrolling
     * stops.
     */
    protected int targetPage = 0;
    private int pageCount = 0;
    /**
     * X of the last ACTION_DOWN, recorded in `onInterceptTouchEvent` and used for the drag
     * distance on release.
     */
    private float downX = 0;
    private float scrollDistance = 0;
    /**
     * Set by `onFling` and cleared by the other gesture callbacks, so release handling in
     * `onTouch` does not run a second page change after a fling.
     */
    private boolean flung = false;

    public RecyclerViewPager(Context context) {
        super(context);
        init(context);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        slideRatio = 0.55f;
        // For example, a 1080 px wide screen gives a 594 px threshold, so a drag must cover just
        // over half the screen to turn the page.
        flingThreshold = displayMetrics.widthPixels * slideRatio;
        minFlingVelocity = 2000;

        // The view keeps its own layout manager reference; `getViewLeft` and `onTouch` re-fetch it
        // by cast if it is null.
        pageLayoutManager = new PageLayoutManager(context);
        pageLayoutManager.setOrientation(HORIZONTAL);
        setLayoutManager(pageLayoutManager);

        gestureDetector = new GestureDetector(context, this);
        setOnTouchListener(this);

        addOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A fling or settle can stop a few pixels short; this scrolls by the page's
                // remaining left offset so it lines up exactly.
                if (newState == SCROLL_STATE_IDLE) {
                    // snap the target page back to the left edge
                    int left = getViewLeft(targetPage);
                    if (left != 0) {
                        smoothScrollBy(left, 0, new DecelerateInterpolator());
                    }
                }

                if (pageSelectListener != null) {
                    pageSelectListener.onPageScrollStateChanged(newState);

                    // Selection is reported only once scrolling is idle, after the state change
                    // callback.
                    if (newState == SCROLL_STATE_IDLE) {
                        pageSelectListener.onPageSelected(targetPage);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (pageSelectListener != null) {
                    int left = getViewLeft(targetPage);
                    // The offset passed is the target page's left edge in pixels, not a 0–1
                    // fraction.
                    pageSelectListener.onPageScrolled(targetPage, left);
                }

            }
        });
    }

    /**
     * Returns 0 when the page has no attached view (for example, scrolled off screen), which
     * callers treat as already aligned.
     */
    private int getViewLeft(int position) {
        if (pageLayoutManager == null) {
            pageLayoutManager = (PageLayoutManager) getLayoutManager();
        }
        View snapView = pageLayoutManager.findViewByPosition(position);
        if (snapView != null) {
            return snapView.getLeft();
        } else {
            return 0;
        }
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        flung = false;

        return false;
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
        // Marking the fling first stops the ACTION_UP branch in `onTouch` from choosing a page
        // again for the same gesture.
        flung = true;

        // Uses a non-short-circuit OR; with either event missing, the choice uses velocity alone.
        if (downEvent == null | upEvent == null) {
            // A positive velocity is a rightward swipe; the previous page is then already the
            // first visible one, so `currentPage` itself is the target.
            if (velocityX >= minFlingVelocity) {
                targetPage = currentPage != 0 ? currentPage : 0;
            } else if (velocityX <= -minFlingVelocity) {
                // A leftward swipe moves to the next page but stops at the last one; for example,
                // with 5 pages and currentPage 4 the target stays 4.
                targetPage = currentPage == pageCount - 1 ? pageCount - 1 : currentPage + 1;
            } else if (velocityX < minFlingVelocity && velocityX >= 0) {
                // A slow rightward motion stays on page 0 only if page 0 is fully in place;
                // otherwise it advances to `currentPage + 1`.
                if (currentPage == 0 && getViewLeft(0) >= 0) {
                    targetPage = 0;
                } else {
                    targetPage = currentPage + 1;
                }
            } else {
                targetPage = currentPage;
            }
        } else {
            float deltaX = upEvent.getX() - downEvent.getX();
            // Either enough distance or enough speed decides the direction; both operands are
            // always evaluated.
            if (deltaX >= flingThreshold | velocityX >= minFlingVelocity) {
                targetPage = currentPage != 0 ? currentPage : 0;
            } else if (deltaX <= -flingThreshold | velocityX <= -minFlingVelocity) {
                targetPage = currentPage == pageCount - 1 ? pageCount - 1 : currentPage + 1;
            } else if (deltaX < flingThreshold && deltaX > 0) {
                if (currentPage == 0 && getViewLeft(0) >= 0) {
                    targetPage = 0;
                } else {
                    targetPage = currentPage + 1;
                }
            } else {
                targetPage = currentPage;
            }
        }

        smoothScrollToPosition(targetPage);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // ACTION_DOWN is caught here because interception runs before touch handling, so the start
        // X is known even when a child receives the down event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            flung = false;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        flung = false;

        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
        flung = false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        flung = false;
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (pageLayoutManager == null) {
            pageLayoutManager = (PageLayoutManager) getLayoutManager();
        }

        if (adapter == null) {
            adapter = getAdapter();
        }

        // `currentPage` is recomputed on each event, so during a rightward drag it already points
        // at the page coming into view.
        currentPage = pageLayoutManager.findFirstVisibleItemPosition();
        targetPage = currentPage;
        if (adapter != null) {
            pageCount = adapter.getItemCount();
        }
        // The detector may call `onFling` here, which must run before the `flung` check below.
        gestureDetector.onTouchEvent(motionEvent);

        if (motionEvent.getAction() == MotionEvent.ACTION_UP && !flung) {
            // The release branch mirrors `onFling`'s distance rules, using the down position saved
            // at interception.
            scrollDistance = motionEvent.getX() - downX;
            if (scrollDistance >= flingThreshold) {
                targetPage = currentPage != 0 ? currentPage : 0;
            } else if (scrollDistance <= -flingThreshold) {
                targetPage = currentPage == pageCount - 1 ? pageCount - 1 : currentPage + 1;
            } else if (scrollDistance < flingThreshold && scrollDistance > 0) {
                if (currentPage == 0 && getViewLeft(0) >= 0) {
                    targetPage = 0;
                } else {
                    targetPage = currentPage + 1;
                }
            } else {
                targetPage = currentPage;
            }

            smoothScrollToPosition(targetPage);
        }

        // Passing the event on keeps RecyclerView's own drag scrolling; the smooth scroll
        // requested above moves the page after the finger lifts.
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Jumps without animation; updating `targetPage` lets the idle handler align and report this
     * page.
     */
    public void setCurrentPage(int index) {
        targetPage = index;
        scrollToPosition(index);
    }

    public void setOnPageSelectListener(PageSelectListener listener) {
        pageSelectListener = listener;
    }

    private class PageLayoutManager extends LinearLayoutManager {

        /**
         * Milliseconds per inch of travel; for example, at 480 dpi each pixel takes about 0.104
         * ms, so a 1080 px page takes about 112 ms.
         */
        private final float speedFactor = 50f;

        public PageLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView rv, State state, int position) {
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(rv.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return speedFactor / displayMetrics.densityDpi;
                }

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // Delegates the direction to the linear layout manager, so the scroller knows
                    // which way to move before the target view is laid out.
                    return PageLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }

            };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }
}
