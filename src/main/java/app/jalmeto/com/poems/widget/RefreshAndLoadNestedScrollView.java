/*
 * A pull-to-refresh container whose content is a NestedScrollView. It fills in the hooks of
 * RefreshAndLoadViewBase: it picks the content view, and it allows a refresh pull only when the
 * content is scrolled to the top. It reports not ready for loading more in every case, and it
 * supplies the tip colors, sizes and texts.
 */
package app.jalmeto.com.poems.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.widget.pull_to_refresh_load.core.RefreshAndLoadViewBase;

public class RefreshAndLoadNestedScrollView extends RefreshAndLoadViewBase<NestedScrollView> {
    public RefreshAndLoadNestedScrollView(Context context) {
        this(context, null);
    }

    public RefreshAndLoadNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshAndLoadNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initContentView() {
        // The NestedScrollView must be the third child (index 2). Any other view type at that
        // index makes the cast throw ClassCastException.
        contentView = (NestedScrollView) getChildAt(2);
    }

    @Override
    protected boolean isReadyForRefresh() {
        LogUtils.debug("NestedRefreshAndLoadScrollView", " getScrollY : "+contentView.getScrollY());
        // A scroll offset of 0 means the content is at its top, so a downward pull there counts as
        // a refresh instead of a scroll.
        return contentView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForLoad() {
        return false;
    }

    @Override
    protected boolean isPullEnabled() {
        return true;
    }

    @Override
    public TipConfig getTipConfig() {
        // Refresh and load tips use the same grey and size 13 with background 0. A new config is
        // built on every call.
        return new TipConfig()
                .refreshBackground(0)
                .refreshTextColor(Color.parseColor("#808080"))
                .refreshTextSize(13)
                .loadBackground(0)
                .loadTextColor(Color.parseColor("#808080"))
                .loadTextSize(13)
                .refreshFailedText("刷新失败，点击重新获取")
                .refreshLatestText("数据已最新")
                .loadFailedText("加载失败，点击重新获取")
                .loadNoMoreText("没有更多了") ;
    }

}
