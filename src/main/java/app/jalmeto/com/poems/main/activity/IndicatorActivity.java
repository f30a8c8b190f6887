/*
 * Shows a reading guide screen: a fixed classical prose text with annotation, translation and
 * appreciation tabs, under hint overlays that fade in. onCreate opens the character database, then
 * bindViews finds the views, splits the text into pages, selects the first tab and starts the
 * intro animation. A tap on the main text turns the page, using the x that the touch listener
 * recorded: the left third goes back and the right third goes forward. A tap in the middle third,
 * or on any other tab body, opens or closes the bottom bar through onScrollSettled and
 * animateCoverTo, which share isCoverOpen and isAnimating. Selected-text actions log events, and
 * the translate action looks up short selections and shows the result in a popup.
 */
package app.jalmeto.com.poems.main.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.app.analytics.UmengAnalytics;
import app.jalmeto.com.poems.main.activity.base.BaseActivity;
import app.jalmeto.com.poems.main.config.SettingPrefs;
import app.jalmeto.com.poems.text.PoemTextUtil;
import app.jalmeto.com.poems.text.TengwangPavilionText;
import app.jalmeto.com.poems.widget.JustifyTextView;
import app.jalmeto.com.poems.widget.VerticalSlideCoverView;
import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.utils.StatusBarUtils;
import app.zengpu.com.utilskit.utils.StringUtils;
import app.zengpu.com.utilskit.widget.prompt.ToastUtils;
import app.zengpu.com.utilskit.widget.textView.SelectableTextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 阅读引导页面
 */
public class IndicatorActivity extends BaseActivity implements View.OnClickListener, VerticalSlideCoverView.OnOffsetChangedListener {
    private static final String TAG = IndicatorActivity.class.getSimpleName();

    /**
     * Starts the screen with no extras, because all of its content is built inside bindViews.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, IndicatorActivity.class);
        context.startActivity(intent);
    }

    TextView favoriteView;
    RelativeLayout topBarLayout;
    ImageView avatarView;
    TextView authorView;
    RelativeLayout authorLayout;
    RelativeLayout poemContentLayout;
    TextView smallTitleView;
    TextView bigTitleView;
    TextView contentTabView;
    TextView commentTabView;
    TextView translationTabView;
    TextView appreciationTabView;

    RelativeLayout commentLayout;
    RelativeLayout translationLayout;
    RelativeLayout appreciationLayout;

    TextView pageIndicatorView;

    SelectableTextView poemContentView;
    JustifyTextView poemCommentView;
    JustifyTextView poemTranslationView;
    JustifyTextView poemAppreciationView;

    CardView bottomBar;
    VerticalSlideCoverView coverView;
    CardView indicatorCard;

    TextView topTipView;
    TextView bottomTipView;

    RelativeLayout indicatorLayout;
    TextView indicator0View;
    TextView indicator1View;
    TextView indicator2View;
    TextView indicator3View;
    TextView indicator4View;

    /**
     * Flipped only when a cover animation ends, so it always holds the bar's settled position, not
     * the position it is heading to.
     */
    private boolean isCoverOpen = false;
    /**
     * True from the start to the end of a cover animation; onScrollSettled checks it so that a
     * second animation never starts while one is running.
     */
    private boolean isAnimating = false;
    /**
     * translationY in pixels that the bottom bar moves to when the cover opens; 0 is the closed
     * position.
     */
    private float coverTravel = 500;

    /**
     * Both set by splitPoemPages and bindViews; currentPage is 1-based and stays in the range
     * 1..pageCount.
     */
    private int pageCount = 1;
    private int currentPage = 1;
    /**
     * Kept so that onDestroy can cancel it, because its last step repeats forever.
     */
    private AnimatorSet introAnimator;

    /**
     * x of the last ACTION_UP on the main text, stored by the touch listener before the click
     * listener reads it in the same tap.
     */
    private int touchX = 0;
    private int popupWidth;
    private int popupHeight;

    /**
     * Runs only when the direction matches the state: opening needs the cover closed and to >
     * from, closing needs it open and to < from; every other call does nothing. Example: closed
     * with (0, 500) opens; open with (0, 500) is ignored.
     */
    private void animateCoverTo(View view, float from, float to) {

        boolean openCover = !isCoverOpen && (to - from) > 0;
        boolean closeCover = isCoverOpen && (to - from) < 0;

        if (openCover | closeCover) {
            isAnimating = true;
            ObjectAnimator transY = ObjectAnimator.ofFloat(view, "translationY", from, to);
            transY.setDuration(300);
            transY.start();
            transY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The state flips only at the end, so during the 300 ms run isCoverOpen still
                    // holds the old value, and callers rely on isAnimating to skip repeats.
                    isCoverOpen = !isCoverOpen;
                    isAnimating = false;
                }
            });
        }
    }

    /**
     * Reused between calls: it is cleared, not replaced, when the text is split again.
     */
    private List<String> pages;

    /**
     * Packs whole lines into pages and never breaks a line, so a single line of more than 500
     * chars becomes its own page. A page is closed once it holds more than 250 chars and the next
     * line would push it past 500. Example with 200-char lines: after two lines it holds
     * 1+201+201=403, and adding a third would give 603, so the page holds two lines. Text with
     * fewer than three lines stays as one page, so there is always at least one page.
     */
    private void splitPoemPages(String htmlText) {
        if (pages == null) {
            pages = new ArrayList<>();
        } else {
            pages.clear();
        }
        String[] texts = htmlText.split("\n");
        if (texts.length < 3) {
            pages.add(htmlText);
        } else {
            // Starting with a newline makes only the first page open on a blank line; later pages
            // start empty after the reset below.
            String nextSplitText = "\n";
            for (int i = 0; i < texts.length; i++) {
                LogUtils.debug(TAG, "sub text : " + texts[i]);
                // 累计长度达到分割阈值时另起一页
                if (nextSplitText.length() > 250 && (nextSplitText + texts[i]).length() > 500) {
                    pages.add(nextSplitText);
                    nextSplitText = "";
                }
                nextSplitText = nextSplitText + texts[i] + "\n";
                if (i == (texts.length - 1)) {
                    pages.add(nextSplitText);
                }
            }
        }
        pageCount = pages.size();
    }

    /**
     * Calls setEnabled only when the state changes, so repeated offset callbacks with the same
     * result make no calls.
     */
    private void setTabsEnabled(boolean enabled) {
        if (contentTabView.isEnabled() != enabled) {
            contentTabView.setEnabled(enabled);
        }
        if (commentTabView.isEnabled() != enabled) {
            commentTabView.setEnabled(enabled);
        }
        if (translationTabView.isEnabled() != enabled) {
            translationTabView.setEnabled(enabled);
        }
        if (appreciationTabView.isEnabled() != enabled) {
            appreciationTabView.setEnabled(enabled);
        }
        if (favoriteView.isEnabled() != enabled) {
            favoriteView.setEnabled(enabled);
        }
    }

    private void showTranslationPopup(String content) {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_hanzi_fanyi, null, false);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        SelectableTextView selectableTextView = contentView.findViewById(R.id.tv_content);
        selectableTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x26));
        selectableTextView.setLineSpacing(1, 1);

        // The text is set before the check below so that the centring overrides only the no-result
        // case.
        selectableTextView.setText(content);
        // Matches the no-result text sent by onActionItemClick. That message is centered instead of
        // justified.
        if (content.contains("没有结果")) {
            selectableTextView.setTextJustify(false);
            selectableTextView.setGravity(Gravity.CENTER);
        }
        // The popup is half of the reference width and height that also sets the page-turn zones.
        int popWidth = popupWidth / 2;
        int popHeight = popupHeight / 2;

        PopupWindow popupWindow =
                new PopupWindow(contentView, popWidth, popHeight, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // Colour 0 is fully transparent, so only the inflated layout shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        int x = getResources().getDimensionPixelOffset(R.dimen.x160);
        int y = getResources().getDimensionPixelOffset(R.dimen.x660);
        // Placed against the top bar's window, offset from its top-right corner by the x160 and
        // x660 dimensions.
        popupWindow.showAtLocation(topBarLayout, Gravity.TOP | Gravity.RIGHT, x, y);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * The page-turn zones are thirds of popupWidth, not of the view's width. Example: popupWidth
     * 800 gives forward at x >= 533 and back at x <= 266. The middle third changes no page, and at
     * either end a toast is shown instead of wrapping around.
     */
    private void turnPage(int touchX) {
        LogUtils.debug(TAG, "touchPosition : " + touchX);
        if (touchX >= popupWidth * 2 / 3) {
            if (currentPage == pageCount) {
                ToastUtils.show(this, "已是最后一页");
            } else {
                currentPage++;
                // currentPage is 1-based, so the list index is currentPage - 1.
                poemContentView.setText(pages.get(currentPage - 1));
                pageIndicatorView.setText("•" + currentPage + "/" + pageCount + "•");
            }
        }
        if (touchX <= popupWidth / 3) {
            if (currentPage == 1) {
                ToastUtils.show(this, "已是第一页");
            } else {
                currentPage--;
                poemContentView.setText(pages.get(currentPage - 1));
                pageIndicatorView.setText("•" + currentPage + "/" + pageCount + "•");
            }
        }
    }

    /**
     * Index 0 to 3 maps to content, annotation, translation and appreciation. The page indicator
     * and the two middle hint labels show only on tab 0, because only the main text is paged.
     */
    private void selectTab(int index) {
        this.contentTabView.setSelected(index == 0);
        commentTabView.setSelected(index == 1);
        translationTabView.setSelected(index == 2);
        appreciationTabView.setSelected(index == 3);

        this.contentTabView.setTextColor(getResources().getColor(index == 0 ? R.color.colorAccent : R.color.color_poem_content));
        commentTabView.setTextColor(getResources().getColor(index == 1 ? R.color.colorAccent : R.color.color_poem_content));
        translationTabView.setTextColor(getResources().getColor(index == 2 ? R.color.colorAccent : R.color.color_poem_content));
        appreciationTabView.setTextColor(getResources().getColor(index == 3 ? R.color.colorAccent : R.color.color_poem_content));

        poemContentView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        poemCommentView.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        poemTranslationView.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        poemAppreciationView.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
        indicator2View.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        indicator3View.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        pageIndicatorView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);

        // The small title is built from the big title, so the big title must be set before the
        // first call, as bindViews does.
        String title = bigTitleView.getText().toString();
        smallTitleView.setText(index == 0 ? title : index == 1 ? title + " 注解" : index == 2 ? title + " 译文" : title + " 赏析");
    }

    /**
     * The order matters: pages must be split before pages.get(0) is read, pageCount before the
     * indicator text is set, and the titles before selectTab(0) copies them. Listeners and the
     * animation come last.
     */
    private void bindViews() {
        favoriteView = findViewById(R.id.tv_favorite);
        topBarLayout = findViewById(R.id.rl_topbar);
        avatarView = findViewById(R.id.civ_header);
        authorView = findViewById(R.id.tv_author_v);
        authorLayout = findViewById(R.id.rl_author);
        poemContentLayout = findViewById(R.id.rl_poem_content);
        smallTitleView = findViewById(R.id.tv_poem_title_small);
        bigTitleView = findViewById(R.id.tv_poem_title_big);
        contentTabView = findViewById(R.id.tv_content);
        commentTabView = findViewById(R.id.tv_zhujie);
        translationTabView = findViewById(R.id.tv_fanyi);
        appreciationTabView = findViewById(R.id.tv_shangxi);

        commentLayout = findViewById(R.id.rl_zhujie);
        translationLayout = findViewById(R.id.rl_fanyi);
        appreciationLayout = findViewById(R.id.rl_shangxi);

        pageIndicatorView = findViewById(R.id.tv_poem_page);

        poemContentView = findViewById(R.id.tv_poem_content);
        poemCommentView = findViewById(R.id.tv_poem_zhujie);
        poemTranslationView = findViewById(R.id.tv_poem_fanyi);
        poemAppreciationView = findViewById(R.id.tv_poem_shangxi);

        bottomBar = findViewById(R.id.cv_bottom_bar);
        coverView = findViewById(R.id.scv_cover);

        indicatorCard = findViewById(R.id.cv_indicator);

        topTipView = findViewById(R.id.tv_top_tip);
        bottomTipView = findViewById(R.id.tv_bottom_tip);

        indicatorLayout = findViewById(R.id.rl_indicator);
        indicator0View = findViewById(R.id.tv_indicator_0);
        indicator1View = findViewById(R.id.tv_indicator_1);
        indicator2View = findViewById(R.id.tv_indicator_2);
        indicator3View = findViewById(R.id.tv_indicator_3);
        indicator4View = findViewById(R.id.tv_indicator_4);

        contentTabView.setOnClickListener(this);
        commentTabView.setOnClickListener(this);
        translationTabView.setOnClickListener(this);
        appreciationTabView.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        bottomTipView.setOnClickListener(this);

        setCardRadius((CardView) findViewById(R.id.cv_indicator));
        setCardRadius((CardView) findViewById(R.id.cv_bottom_bar));

        // Top padding equal to the status bar height keeps the top tip below the status bar.
        topTipView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);

        // The bottom tip text matches what onClick does: on first launch, tapping it opens the
        // main screen; otherwise it only closes this screen.
        if (SettingPrefs.isFirstLaunch()) {
            topTipView.setText("在开始之前，您可能需要一些引导，\n以获得更好的阅读体验。");
            bottomTipView.setText("点击这里开启古诗文之旅");
        } else {
            topTipView.setText("这是一份阅读引导，\n可以使您获得更好的阅读体验。");
            bottomTipView.setText("点击这里关闭");
        }

        // Used for both the popup size and the page-turn zones in turnPage.
        popupWidth = getResources().getDimensionPixelOffset(R.dimen.x800);
        popupHeight = getResources().getDimensionPixelOffset(R.dimen.y1200);

        String title = "滕王阁序";
        smallTitleView.setText(PoemTextUtil.cleanTitle(title));
        bigTitleView.setText(PoemTextUtil.cleanTitle(title));
        authorView.setText("[唐代] 王勃");
        Glide.with(this).load("http://img.gushiwen.org/authorImg/wangbo.jpg").asBitmap().placeholder(R.mipmap.ic_launcher).into(avatarView);

        // 内容相关
        splitPoemPages(PoemTextUtil.formatPoemText(TengwangPavilionText.preface, "文言文"));
        // Resets to the first page after the split; index 0 always exists because splitPoemPages
        // adds at least one page.
        currentPage = 1;
        poemContentView.setText(pages.get(0));
        // The other three bodies are not paged; each gets one leading blank line.
        poemCommentView.setText("\n" + PoemTextUtil.formatPoemText(TengwangPavilionText.annotations, "文言文"));
        poemTranslationView.setText("\n" + PoemTextUtil.formatPoemText(TengwangPavilionText.translation, "文言文"));
        poemAppreciationView.setText("\n" + PoemTextUtil.formatPoemText(TengwangPavilionText.background, "文言文"));

        pageIndicatorView.setText("•" + 1 + "/" + pageCount + "•");
        favoriteView.setActivated(false);
        selectTab(0);

        // Routes the selection menu to onActionItemClick.
        poemContentView.setCustomActionMenuCallBack(this);
        // Drag progress of the cover is reported to onOffsetChanged.
        coverView.setOnOffsetChangedListener(this);

        bindClickListeners();
        startIntroAnimation();
    }

    private void bindClickListeners() {
        // One listener serves all four bodies. On the main text it turns the page first and
        // toggles the cover only for a tap in the middle third; on the other bodies any tap
        // toggles. Opening passes (1000, 5000), which takes the fast path in onScrollSettled, and
        // closing passes (0, 0), which takes the slow path.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_poem_content) {
                    turnPage(touchX);
                    if (touchX > popupWidth / 3 && touchX < popupWidth * 2 / 3) {
                        if (!isCoverOpen) {
                            // 当cover 没有打开时
                            onScrollSettled(1000, 5000);
                            // While the cover is open, the favourite button and the outer hint
                            // labels are hidden.
                            favoriteView.setVisibility(View.GONE);
                            indicator0View.setVisibility(View.GONE);
                            indicator4View.setVisibility(View.GONE);
                        } else {
                            onScrollSettled(0, 0);
                            favoriteView.setVisibility(View.VISIBLE);
                            indicator0View.setVisibility(View.VISIBLE);
                            indicator4View.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (!isCoverOpen) {
                        // 当cover 没有打开时
                        onScrollSettled(1000, 5000);
                        favoriteView.setVisibility(View.GONE);
                        indicator0View.setVisibility(View.GONE);
                        indicator4View.setVisibility(View.GONE);
                    } else {
                        onScrollSettled(0, 0);
                        favoriteView.setVisibility(View.VISIBLE);
                        indicator0View.setVisibility(View.VISIBLE);
                        indicator4View.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        poemContentView.setOnClickListener(onClickListener);
        poemCommentView.setOnClickListener(onClickListener);
        poemTranslationView.setOnClickListener(onClickListener);
        poemAppreciationView.setOnClickListener(onClickListener);

        // The touch listener runs before the click is dispatched, so touchX is fresh when onClick
        // reads it. Passing the event on to the view's own onTouchEvent keeps normal click and
        // selection handling.
        poemContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchX = (int) event.getX();
                }
                return poemContentView.onTouchEvent(event);
            }
        });
    }

    /**
     * Plays in sequence. The top tip fades in from 1s to 4s, then the indicator card from 4s to
     * 7s. After 2 more seconds the bottom tip pulses between alpha 0.1 and 1, 1.5s each way,
     * forever, so the set never ends until onDestroy cancels it.
     */
    private void startIntroAnimation() {
        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topTipView, "alpha", 0, 1);
        topAnimator.setDuration(3000);
        topAnimator.setStartDelay(1000);

        ObjectAnimator indicatorAnimator = ObjectAnimator.ofFloat(indicatorCard, "alpha", 0, 1);
        indicatorAnimator.setDuration(3000);

        // Pulses from 0.1, not 0, so the tip never vanishes fully once the pulse runs.
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomTipView, "alpha", 0.1f, 1);
        bottomAnimator.setDuration(1500);
        bottomAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        bottomAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        bottomAnimator.setStartDelay(2000);

        // The card becomes visible when the top fade ends, which is just as its own fade begins
        // from alpha 0.
        topAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                topTipView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                indicatorCard.setVisibility(View.VISIBLE);
            }
        });

        indicatorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha is set to 0 here so that the tip stays invisible during the 2 s delay
                // before the pulse starts at 0.1.
                bottomTipView.setVisibility(View.VISIBLE);
                bottomTipView.setAlpha(0f);
            }
        });

        introAnimator = new AnimatorSet();
        introAnimator.playSequentially(topAnimator, indicatorAnimator, bottomAnimator);
        introAnimator.start();
    }

    @Override
    public void onOffsetChanged(float offsetFactor) {
        LogUtils.debug(TAG, "offsetFactor： " + offsetFactor);
        // Cross-fades the two layouts: offsetFactor 0.5 shows both at half alpha. The tabs work
        // only while the factor is at most 0.1, that is, while the cover is nearly closed.
        authorLayout.setAlpha(offsetFactor);
        poemContentLayout.setAlpha(1 - offsetFactor);
        setTabsEnabled(offsetFactor <= 0.1 ? true : false);
    }

    /**
     * 在此处处理滑动
     */
    public void onScrollSettled(int delt, int velocity) {
        LogUtils.debug("PoemDetailVerticalActivity", "dx： " + delt + "  velocity: " + velocity);
        // Fast path when |delt| > 650 or velocity > 4000: it opens the cover if it is closed and
        // idle. Slow path otherwise: it closes the cover if it is open and idle. Example: (700, 0)
        // opens, and (300, 3000) closes.
        if (Math.abs(delt) > 650 || velocity > 4000) {
            // 快滑动时
            if (!isAnimating && !isCoverOpen) {
                animateCoverTo(bottomBar, 0, coverTravel);
            }
        } else if (Math.abs(delt) > 650 || (velocity >= 4000)) {

        } else {
            // 慢滑动
            if (Math.abs(delt) > 650 || (velocity < 4000)) {
                if (!isAnimating && isCoverOpen) {
                    animateCoverTo(bottomBar, coverTravel, 0);
                }
            }
        }
    }

    @Override
    public void onActionItemClick(String actionTitle, String selectedText) {
        // Select-all and copy only log an event. Translate removes spaces, then handles the result
        // as follows: an empty result or one of more than four chars shows the no-result text,
        // with no lookup; otherwise it is looked up. Example: "x y" becomes "xy", length 2, so it
        // is looked up.
        if (actionTitle.equals("全选")) {
            UmengAnalytics.onEvent(this, "um_018");
        }
        if (actionTitle.equals("复制")) {
            UmengAnalytics.onEvent(this, "um_019");
        }
        if (actionTitle.equals("翻译")) {
            UmengAnalytics.onEvent(this, "um_020");
            String queryText = selectedText.replaceAll(" ", "");
            Map<String, String> translationInfo;

            String info = "没有结果";
            if (!StringUtils.isEmpty(queryText)) {
                if (queryText.length() > 4) {
                    showTranslationPopup(info);
                    return;
                }
                translationInfo = dbHelper.lookup(queryText);
                if (translationInfo != null && translationInfo.size() != 0) {
                    info = "";
                    // Each entry is formatted from its key and value, with entries separated by
                    // blank lines. If the entries yield only newlines, the no-result text is shown
                    // instead.
                    for (Map.Entry<String, String> item : translationInfo.entrySet()) {
                        info = info + PoemTextUtil.appendCircledBreaks(item.getKey(), item.getValue());
                        info = info + "\n\n\n";
                    }
                    if (StringUtils.isEmpty(info.replaceAll("\n", ""))) {
                        info = "没有结果";
                    }
                }
            }
            showTranslationPopup(info);
        }
    }

    @Override
    public void onBackPressed() {
        // On first launch, back does nothing, so the only way out is the bottom tip, which also
        // opens the main screen.
        if (!SettingPrefs.isFirstLaunch()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_content:

                selectTab(0);
                break;
            case R.id.tv_zhujie:

                selectTab(1);
                break;
            case R.id.tv_fanyi:

                selectTab(2);
                break;
            case R.id.tv_shangxi:

                selectTab(3);
                break;
            case R.id.tv_favorite:
                // Only flips the view's activated state.
                favoriteView.setActivated(!favoriteView.isActivated());
                break;
            case R.id.tv_bottom_tip:
                if (SettingPrefs.isFirstLaunch()) {
                    MainActivity.start(IndicatorActivity.this);
                }
                // Finishes in both cases; on first launch the main screen is started just before.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indicator);
        // Opened before bindViews so that selection lookups in onActionItemClick can query it. It is
        // closed in onDestroy before super.
        openHanziDatabase();
        bindViews();
    }

    @Override
    protected void onDestroy() {
        if (introAnimator != null) {
            // The bottom pulse repeats forever, so without this the set would keep running after
            // the screen is gone.
            introAnimator.cancel();
        }
        closeDatabase();
        super.onDestroy();
    }

}
