/*
 * Stand-in for the maker's utilskit library (not served by any registry): RefreshAndLoadViewBase,
 * a container around one content view (its third child, after the refresh tip and the load tip
 * that it adds itself) that refreshes when pulled down at the top and loads more at the end.
 */
package app.zengpu.com.utilskit.widget.pull_to_refresh_load.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public abstract class RefreshAndLoadViewBase<T extends View> extends ViewGroup {

    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    protected T contentView;
    private final TextView refreshTip;
    private final TextView loadTip;
    private final int touchSlop;
    private final int tipHeight;
    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;
    private boolean canRefresh = true;
    private boolean canLoad = true;
    private boolean noMore = false;
    private int state = IDLE;
    private int pullOffset = 0;
    private float downY;
    private boolean pulling;
    private TipConfig tips;

    public RefreshAndLoadViewBase(Context context) {
        this(context, null);
    }

    public RefreshAndLoadViewBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshAndLoadViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        tipHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        refreshTip = tipView(context);
        loadTip = tipView(context);
        addView(refreshTip, 0);
        addView(loadTip, 1);
        loadTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == IDLE && !noMore) startLoad();
            }
        });
        refreshTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == IDLE) startRefresh();
            }
        });
    }

    private static TextView tipView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setVisibility(GONE);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initContentView();
        tips = getTipConfig();
        style(refreshTip, tips.refreshBackground, tips.refreshTextColor, tips.refreshTextSize);
        style(loadTip, tips.loadBackground, tips.loadTextColor, tips.loadTextSize);
        getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                checkLoad();
            }
        });
    }

    private static void style(TextView tv, int bg, int color, int size) {
        tv.setBackgroundColor(bg);
        tv.setTextColor(color);
        tv.setTextSize(size);
    }

    /** Sets contentView from the inflated children. */
    protected abstract void initContentView();

    /** True when the content is at its top, so a pull down refreshes. */
    protected abstract boolean isReadyForRefresh();

    /** True when the content is at its end, so more can be loaded. */
    protected abstract boolean isReadyForLoad();

    protected boolean isPullEnabled() {
        return true;
    }

    public TipConfig getTipConfig() {
        return new TipConfig();
    }

    public T getContentView() {
        return contentView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoad(boolean canLoad) {
        this.canLoad = canLoad;
    }

    public boolean isRefreshing() {
        return state == REFRESHING;
    }

    /** Shows the refresh tip and asks the listener to refresh. */
    public void startRefresh() {
        state = REFRESHING;
        noMore = false;
        loadTip.setVisibility(GONE);
        showTip(refreshTip, "正在刷新...");
        pullOffset = tipHeight;
        requestLayout();
        if (refreshListener != null) refreshListener.onRefresh();
    }

    public void autoRefresh() {
        startRefresh();
    }

    public void refreshComplete() {
        if (state == REFRESHING) state = IDLE;
        pullOffset = 0;
        refreshTip.setVisibility(GONE);
        requestLayout();
    }

    public void finishRefresh() {
        refreshComplete();
    }

    public void loadMoreComplete() {
        if (state == LOADING) state = IDLE;
        loadTip.setVisibility(GONE);
        requestLayout();
    }

    public void finishLoad() {
        loadMoreComplete();
    }

    /** No more to load until the next refresh. */
    public void loadMoreEnd() {
        if (state == LOADING) state = IDLE;
        noMore = true;
        showTip(loadTip, tips.loadNoMoreText);
        requestLayout();
    }

    /** The running refresh or load failed; a tap on its tip tries again. */
    public void loadFailed() {
        if (state == REFRESHING) {
            state = IDLE;
            showTip(refreshTip, tips.refreshFailedText);
        } else {
            state = IDLE;
            showTip(loadTip, tips.loadFailedText);
        }
        requestLayout();
    }

    private void showTip(TextView tip, String text) {
        tip.setText(text);
        tip.setVisibility(VISIBLE);
    }

    private void startLoad() {
        state = LOADING;
        showTip(loadTip, "正在加载...");
        requestLayout();
        if (loadListener != null) loadListener.onLoadMore();
    }

    private void checkLoad() {
        if (state == IDLE && canLoad && !noMore && loadListener != null && contentView != null && isReadyForLoad()) {
            startLoad();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && state == IDLE && canRefresh && isPullEnabled()
                && ev.getY() - downY > touchSlop && isReadyForRefresh()) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) return super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                pullOffset = (int) Math.max(0, (ev.getY() - downY) / 2);
                showTip(refreshTip, pullOffset >= tipHeight ? "松开刷新" : "下拉刷新");
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (pullOffset >= tipHeight) startRefresh();
                else refreshComplete();
                return true;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) checkLoad();
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int tipSpec = MeasureSpec.makeMeasureSpec(tipHeight, MeasureSpec.EXACTLY);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        refreshTip.measure(widthSpec, MeasureSpec.makeMeasureSpec(Math.max(pullOffset, refreshTip.getVisibility() == VISIBLE ? tipHeight : 0), MeasureSpec.EXACTLY));
        loadTip.measure(widthSpec, tipSpec);
        int used = (refreshTip.getVisibility() == VISIBLE ? refreshTip.getMeasuredHeight() : 0)
                + (loadTip.getVisibility() == VISIBLE ? tipHeight : 0);
        if (contentView != null) {
            contentView.measure(widthSpec, MeasureSpec.makeMeasureSpec(Math.max(0, height - used), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = 0;
        if (refreshTip.getVisibility() == VISIBLE) {
            refreshTip.layout(0, 0, r - l, refreshTip.getMeasuredHeight());
            y = refreshTip.getMeasuredHeight();
        }
        if (contentView != null) {
            contentView.layout(0, y, r - l, y + contentView.getMeasuredHeight());
            y += contentView.getMeasuredHeight();
        }
        if (loadTip.getVisibility() == VISIBLE) loadTip.layout(0, y, r - l, y + tipHeight);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoadMore();
    }

    /** The tips' colours, sizes and texts. */
    public static class TipConfig {
        int refreshBackground = 0, loadBackground = 0;
        int refreshTextColor = Color.GRAY, loadTextColor = Color.GRAY;
        int refreshTextSize = 13, loadTextSize = 13;
        String refreshFailedText = "刷新失败", refreshLatestText = "数据已最新";
        String loadFailedText = "加载失败", loadNoMoreText = "没有更多了";

        public TipConfig refreshBackground(int c) { refreshBackground = c; return this; }
        public TipConfig refreshTextColor(int c) { refreshTextColor = c; return this; }
        public TipConfig refreshTextSize(int s) { refreshTextSize = s; return this; }
        public TipConfig loadBackground(int c) { loadBackground = c; return this; }
        public TipConfig loadTextColor(int c) { loadTextColor = c; return this; }
        public TipConfig loadTextSize(int s) { loadTextSize = s; return this; }
        public TipConfig refreshFailedText(String s) { refreshFailedText = s; return this; }
        public TipConfig refreshLatestText(String s) { refreshLatestText = s; return this; }
        public TipConfig loadFailedText(String s) { loadFailedText = s; return this; }
        public TipConfig loadNoMoreText(String s) { loadNoMoreText = s; return this; }
    }
}
