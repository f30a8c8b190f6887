/*
 * Shows one poem, passed in the launching Intent, on a landscape detail screen with its title, an
 * author row with avatar, the poem text, and tabs for annotation, translation and appreciation.
 * onCreate binds the views and renders everything in a fixed order. Commentary is fetched only
 * when its tab is first clicked: PoemDetailPresenter does the loading, favoriting, sharing and
 * audio download, then reports back through the PoemDetailView callbacks. Taps on the text can
 * toggle an immersive mode that slides the bottom bar and the share/favorite buttons away, with
 * panelOpen and panelAnimating as shared state. Long prose is split into pages that are turned by
 * tapping, and selected text can be looked up in a character database opened in onCreate and
 * closed in onDestroy.
 */
package app.jalmeto.com.poems.poems.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.app.analytics.UmengAnalytics;
import app.jalmeto.com.poems.app.config.glide.CircleTransformation;
import app.jalmeto.com.poems.favorite.PoemDao;
import app.jalmeto.com.poems.dao.model.FavoriteItem;
import app.jalmeto.com.poems.main.activity.base.BaseActivity;
import app.jalmeto.com.poems.main.config.ReadPrefs;
import app.jalmeto.com.poems.main.event.FavoriteEvent;
import app.jalmeto.com.poems.poems.model.Poem;
import app.jalmeto.com.poems.poems.model.PoemFanYi;
import app.jalmeto.com.poems.poems.model.PoemShangxi;
import app.jalmeto.com.poems.poems.presenter.PoemDetailPresenter;
import app.jalmeto.com.poems.poems.view.PoemDetailView;
import app.jalmeto.com.poems.text.AudioPlayer;
import app.jalmeto.com.poems.text.PoemTextUtil;
import app.jalmeto.com.poems.text.SharePicUtil;
import app.jalmeto.com.poems.widget.JustifyTextView;
import app.jalmeto.com.poems.widget.VerticalSlideCoverView;
import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.utils.StatusBarUtils;
import app.zengpu.com.utilskit.utils.StringUtils;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;
import app.zengpu.com.utilskit.widget.prompt.ToastUtils;
import app.zengpu.com.utilskit.widget.textView.SelectableTextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts in three roles: click handler for the tabs and buttons, view callback target for the
 * presenter, and offset listener for the sliding cover.
 */
public class PoemdetailHorienActivity extends BaseActivity implements View.OnClickListener, PoemDetailView, VerticalSlideCoverView.OnOffsetChangedListener {
    private static final String TAG = "PoemdetailHorienActivity";

    /**
     * Pixel size of the default display, read once in onCreate; used for the tap zones in turnPage
     * and for the translation popup size.
     */
    private int screenWidth, screenHeight;

    private AudioPlayer audioPlayer;

    /**
     * Pages of long prose, rebuilt by splitPoemPages and only filled when isPaged is true;
     * turnPage indexes it with currentPage - 1.
     */
    private List<String> pageList;

    /**
     * Runs the loads, favorite toggles, sharing and audio download; each result comes back through
     * one of the PoemDetailView methods below.
     */
    private PoemDetailPresenter actionManager;
    private Poem poem;

    /**
     * Entry shared by the annotation and translation tabs; it stays null when the poem has no
     * translation list, in which case both tab layouts are hidden.
     */
    private PoemFanYi poemFanYi;
    /**
     * Entry for the appreciation tab; it stays null when the poem has no appreciation list, and
     * that tab layout is then hidden.
     */
    private PoemShangxi poemShangxi;

    // UI elements
    ImageView backButton, authorAvatar;
    TextView favoriteButton, shareButton;
    RelativeLayout topBar, authorLayout, poemContentLayout,
            annotationLayout, translationLayout, appreciationLayout;
    LinearLayout shareFavoriteLayout;
    TextView authorView, titleInvisible, titleSmall, titleBig;
    TextView contentTab, annotationTab, translationTab, appreciationTab;
    TextView pageIndicator;

    // state variable
    private boolean panelOpen = false;
    /**
     * True while the bottom bar slide runs; togglePanel ignores requests until it clears.
     * panelOpen is true while the bars are slid away and only flips when the slide ends.
     */
    private boolean panelAnimating = false;
    /**
     * Pixel distance the bottom bar travels; the status bar and the share/favorite row move half
     * of it, 250.
     */
    private float slideDistance = 500;

    /**
     * Id of the last clicked annotation or translation tab. Both tabs trigger the same load, so
     * onFanYiLoaded reads this to open the tab that was asked for; 0 means neither has been
     * clicked yet.
     */
    private int currentTabId = 0;
    /**
     * Number of pages in pageList; stays 1 when the text is not paged.
     */
    private int pageCount = 1;
    /**
     * 1-based index of the page shown in poemContentView.
     */
    private int currentPage = 1;
    private boolean isPaged = false;
    /**
     * Raw screen x of the last finger lift on the poem text, recorded by the touch listener before
     * the click handler reads it.
     */
    private int touchX = 0;
    private boolean pendingPanelOpen = false;

    SelectableTextView poemContentView;
    JustifyTextView annotationView, translationView, appreciationView;

    CardView coverCard, bottomBar;

    // Audio player
    RelativeLayout audioLayout;
    Button playButton, pauseButton, audioButton;
    SeekBar audioSeekBar;
    TextView audioTipView;

    VerticalSlideCoverView coverView;
    ScrollView scrollView;
    RelativeLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are added before super.onCreate and setContentView so the screen can
        // show over the lock screen and dismiss the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poem_detail_horienzinal);

        // The database opened here is what dbHelper queries in onActionItemClick; onDestroy closes
        // it.
        openHanziDatabase();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        // Key "poem" matches the extra written by launch.
        poem = (Poem) getIntent().getSerializableExtra("poem");
        actionManager = new PoemDetailPresenter(this);

        // Order matters: views must be bound before anything touches them, and renderPoem must run
        // before setupCommentaryTabs, which reads isPaged and pageCount and calls selectTab, which
        // builds titleSmall from titleBig's text.
        bindViews();
        adjustTopMargins();
        setupCoverAnimation();
        applyTextStyles();
        renderPoem();
        updateAudioVisibility();
        setupCommentaryTabs();
        setupTouchListeners();
    }

    /**
     * Apply saved text sizes from ReadPrefs to content views.
     */
    private void applyTextStyles() {
        ReadPrefs.getTextSize();
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the saved size is applied in dp to the poem
        // view and to all three commentary views.
        poemContentView.setTextSize(1, ReadPrefs.getTextSize());
        translationView.setTextSize(1, ReadPrefs.getTextSize());
        annotationView.setTextSize(1, ReadPrefs.getTextSize());
        appreciationView.setTextSize(1, ReadPrefs.getTextSize());
    }

    /**
     * Hide/show commentary tabs based on available data.
     */
    private void setupCommentaryTabs() {
        // Annotation and translation both show one PoemFanYi. The loop prefers an entry whose name
        // contains 译文, and because it does not break, the last such entry wins; otherwise the
        // first entry is used.
        final List<PoemFanYi> fanyiList = poem.getPoemFanYiList();
        if (fanyiList == null || (fanyiList != null && fanyiList.size() == 0)) {
            annotationLayout.setVisibility(View.GONE);
            translationLayout.setVisibility(View.GONE);
        } else {
            annotationLayout.setVisibility(View.VISIBLE);
            translationLayout.setVisibility(View.VISIBLE);
            for (PoemFanYi fanyi : fanyiList) {
                if (fanyi.getNameStr().contains("译文")) {
                    poemFanYi = fanyi;
                }
            }
            if (poemFanYi == null) {
                poemFanYi = fanyiList.get(0);
            }
        }

        final List<PoemShangxi> shangxiList = poem.getPoemShangxiList();
        // Same choice for appreciation: the last entry whose name contains 赏析, else the first one.
        if (shangxiList == null || (shangxiList != null && shangxiList.size() == 0)) {
            appreciationLayout.setVisibility(View.GONE);
        } else {
            appreciationLayout.setVisibility(View.VISIBLE);
            for (PoemShangxi shagnxi : shangxiList) {
                if (shagnxi.getNameStr().contains("赏析")) {
                    poemShangxi = shagnxi;
                }
            }
            if (poemShangxi == null) {
                poemShangxi = shangxiList.get(0);
            }
        }

        // With no commentary tab left to show, the whole bottom bar is hidden.
        if (annotationLayout.getVisibility() == View.GONE
                && translationLayout.getVisibility() == View.GONE
                && appreciationLayout.getVisibility() == View.GONE) {
            bottomBar.setVisibility(View.GONE);
        }

        // For a three-page text the indicator reads "•1/3•"; for unpaged text it stays hidden.
        if (!isPaged) {
            pageIndicator.setVisibility(View.GONE);
        } else {
            pageIndicator.setText("•" + 1 + "/" + pageCount + "•");
        }

        // The screen always starts on the content tab, with the favorite button synced to what is
        // stored.
        selectTab(0);
        updateFavoriteState();
    }

    /**
     * Update favorite button activated state.
     */
    private void updateFavoriteState() {
        // Whether the poem is a favorite is decided by the FavoriteItem that buildShareInfo
        // builds, so the same fields identify it here and in the add/remove calls.
        PoemDao poemDao = new PoemDao(this);
        boolean isFavorite = poemDao.isFavorite(buildShareInfo());
        favoriteButton.setActivated(isFavorite);
    }

    /**
     * Extract share info for the current poem.
     */
    private FavoriteItem buildShareInfo() {
        // The excerpt is the first two sentences split on 。, for example "A。B。C。" gives "A。B。".
        // With no 。 at all, the whole text gets one 。 appended. Newlines, spaces and double
        // ideographic spaces are then removed, the type is set to 1, and the poem's id becomes the
        // typeId.
        FavoriteItem shareInfo = new FavoriteItem();
        shareInfo.setName(poem.getPoemDetails().getNameStr());
        shareInfo.setAuthor(poem.getPoemDetails().getAuthor());
        String cont = PoemTextUtil.formatPoemText(poem.getPoemDetails().getCont(), poem.getPoemDetails().getType());
        String[] texts = cont.split("。");
        String text = texts[0] + "。";
        if (texts.length > 1) {
            text += texts[1] + "。";
        }
        shareInfo.setCont(text.replace("\n", "").replace(" ", "").replace("\u3000\u3000", ""));
        shareInfo.setType(1);
        shareInfo.setTypeId(poem.getPoemDetails().getId());
        return shareInfo;
    }

    private int getPaletteColor(Bitmap bitmap) {
        // Extracts up to 24 colors from the bitmap synchronously and returns the dominant swatch,
        // falling back to colorPrimaryDark when there is none.
        androidx.palette.graphics.Palette palette = androidx.palette.graphics.Palette.generate(bitmap, 24);
        if (palette != null && palette.getDominantSwatch() != null) {
            return palette.getDominantSwatch().getRgb();
        }
        return getResources().getColor(R.color.colorPrimaryDark);
    }

    /**
     * Animates only when the move matches the state: while open it must move down (positive
     * offset), while closed it must move up. On API 19 or lower, once the bar has come back the
     * end listener leaves it shifted down by 1.1 times its card elevation.
     */
    private void slideViewY(final View view, float startY, float toY) {
        float offset = toY - startY;
        if (!panelOpen && offset > 0 || (panelOpen && offset < 0)) {
            panelAnimating = true;

            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", startY, toY);
            animator.setDuration(300);
            animator.start();

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    panelOpen = !panelOpen;
                    panelAnimating = false;
                    if (!panelOpen && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
                        bottomBar.setTranslationY(bottomBar.getCardElevation() * 1.1f);
                    }
                }
            });
        }
    }

    public static void launch(AppCompatActivity activity, Poem poem, Pair<View, String>[] sharedElementNames) {
        // The shared elements let the views passed in animate into this screen; the poem travels
        // as a Serializable extra.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedElementNames);
        Intent intent = new Intent(activity, PoemdetailHorienActivity.class);

        intent.putExtra("poem", poem);

        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    /**
     * Fewer than three lines give a single page. Otherwise a new page starts once the current page
     * is over 325 chars and adding the next line would pass 650. With 200-char lines the first
     * page grows 1, 202, 403, 604; the fourth line would make it 804, so each page holds three
     * lines. A single line over 650 chars stays whole on one page.
     */
    private void splitPoemPages(String cont) {
        if (pageList == null) {
            pageList = new ArrayList<>();
        } else {
            pageList.clear();
        }

        String[] texts = cont.split("\n");
        if (texts.length < 3) {
            pageList.add(cont);
        } else {
            // Start a new page once the current one is long enough and the next line would overflow it
            String pages = "\n";
            int i = 0;
            while (i < texts.length) {
                String sub = texts[i];
                LogUtils.debug(TAG, "sub text : " + sub);
                if (pages.length() > 325 && (pages + sub).length() > 650) {
                    pageList.add(pages);
                    pages = "";
                }
                pages += sub + "\n";
                if (i == texts.length - 1) {
                    pageList.add(pages);
                }
                i++;
            }
        }
        // Reset here, so pageCount always matches the list that was just built.
        pageCount = pageList.size();
    }

    private void setPanelVisible(boolean isVisible) {
        togglePanel(isVisible);
        pendingPanelOpen = isVisible;
    }

    /**
     * Moves the status bar; unlike slideViewY it never changes panelOpen or panelAnimating.
     * Because panelOpen flips only when the bottom bar's slide ends, its value here is still the
     * pre-toggle one.
     */
    private void slideViewUp(View view, float startY, float toY) {
        float offset = toY - startY;
        if (!panelOpen && offset < 0 || (panelOpen && offset > 0)) {
            LogUtils.debug("CustomStatusBar", "CustomStatusBar anim");
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", startY, toY);
            animator.setDuration(300);
            animator.start();
        }
    }

    /**
     * Passing true slides everything away: the bottom bar moves down by slideDistance, the status
     * bar moves up by half on API 19 or lower or the window goes fullscreen on newer versions, and
     * the share/favorite row moves right by half. Passing false reverses each step. A request is
     * ignored while a slide runs or when the panel is already in the requested state.
     */
    private void togglePanel(boolean enable) {
        if (enable) {
            if (!panelAnimating && !panelOpen) {
                slideViewY(bottomBar, 0, slideDistance);
                if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
                    slideViewUp(statusBar, 0, -slideDistance / 2);
                } else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                slideViewX(shareFavoriteLayout, 0, slideDistance / 2);
            }
        } else {
            if (!panelAnimating && panelOpen) {
                slideViewY(bottomBar, slideDistance, 0);
                if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
                    slideViewUp(statusBar, -slideDistance / 2, 0);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                slideViewX(shareFavoriteLayout, slideDistance / 2, 0);
            }
        }
    }

    // A tap in the right third turns to the next page, a tap in the left third to the previous one
    private void turnPage(int touchX) {
        // With integer division, a 1920 px wide screen has its right zone from x 1280 and its left
        // zone up to x 640; taps in the middle turn no page. At the first or last page a toast is
        // shown instead.
        if (touchX >= screenWidth * 2 / 3) {
            if (currentPage == pageCount) {
                ToastUtils.show(this, "已是最后一页");
            } else {
                currentPage += 1;
                poemContentView.setText("\n\n" + pageList.get(currentPage - 1) + "\n\n");
                pageIndicator.setText("•" + currentPage + "/" + pageCount + "•");
            }
        }
        if (touchX <= screenWidth / 3) {
            if (currentPage == 1) {
                ToastUtils.show(this, "已是第一页");
            } else {
                currentPage -= 1;
                poemContentView.setText("\n\n" + pageList.get(currentPage - 1) + "\n\n");
                pageIndicator.setText("•" + currentPage + "/" + pageCount + "•");
            }
        }
    }

    /**
     * Has no state check, so only togglePanel's guards keep this row in step with the bottom bar.
     */
    private void slideViewX(View view, float startY, float toY) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", startY, toY);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Text before the first 注释 goes to the translation view and all of the text after it goes to
     * the annotation view.
     */
    private void showAnnotation(String cont) {
        // Splitting with a limit of 2 keeps any later 注释 inside the annotation text. Without the
        // marker, the annotation gets a placeholder and the translation gets the whole text
        // without padding.
        if (cont.contains("注释")) {
            String[] texts = cont.split("注释", 2);
            annotationView.setText("\n\n" + texts[1] + "\n\n\n");
            translationView.setText("\n\n" + texts[0] + "\n\n\n");
        } else {
            annotationView.setText("\n\n\n暂无注解\n\n\n");
            translationView.setText(cont);
        }
    }

    private void setTabsEnabled(boolean isEnable) {
        // Covers the four tabs plus the favorite and share buttons; a view's state is only set
        // when it differs.
        if (contentTab.isEnabled() != isEnable) {
            contentTab.setEnabled(isEnable);
        }
        if (annotationTab.isEnabled() != isEnable) {
            annotationTab.setEnabled(isEnable);
        }
        if (translationTab.isEnabled() != isEnable) {
            translationTab.setEnabled(isEnable);
        }
        if (appreciationTab.isEnabled() != isEnable) {
            appreciationTab.setEnabled(isEnable);
        }
        if (favoriteButton.isEnabled() != isEnable) {
            favoriteButton.setEnabled(isEnable);
        }
        if (shareButton.isEnabled() != isEnable) {
            shareButton.setEnabled(isEnable);
        }
    }

    private void showTranslationPopup(String content) {
        // h is the top bar's measured height plus its top margin; it sets both the popup's offset
        // and its height.
        ViewGroup.MarginLayoutParams rl = (ViewGroup.MarginLayoutParams) topBar.getLayoutParams();
        int rlHeight = topBar.getMeasuredHeight();
        rlHeight += rl.topMargin;

        View popupView = this.getLayoutInflater().inflate(R.layout.dialog_hanzi_fanyi, null, false);
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);

        SelectableTextView tv = (SelectableTextView) popupView.findViewById(R.id.tv_content);
        tv.setText(content);
        // Text containing 没有结果 is the empty-lookup result, so it is centered instead of justified.
        if (content.contains("没有结果")) {
            tv.setTextJustify(false);
            tv.setGravity(Gravity.CENTER);
        }
        // For example, with a screen height of 1080, h of 150 and a bottom bar of 120, the popup
        // is 1080 - 450 - 120 = 510 px tall and three quarters of the screen wide. It is anchored
        // at the top right, 10 px from the edge and 2h (300 px) from the top.
        PopupWindow popupWindow = new PopupWindow(popupView, screenWidth * 3 / 4,
                screenHeight - rlHeight * 3 - bottomBar.getMeasuredHeight(), true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.PopWindowAnimationFadeRightIn);
        popupWindow.showAtLocation(topBar, Gravity.TOP | Gravity.RIGHT, 10, rlHeight * 2);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Switch the visible panel to the given tab position.
     *
     * @param position tab index: 0=content, 1=annotation, 2=translation, 3=analysis
     */
    private void selectTab(int position) {
        contentTab.setSelected(position == 0);
        annotationTab.setSelected(position == 1);
        translationTab.setSelected(position == 2);
        appreciationTab.setSelected(position == 3);

        contentTab.setTextColor(getResources().getColor(position == 0 ? R.color.colorAccent : R.color.color_poem_content));
        annotationTab.setTextColor(getResources().getColor(position == 1 ? R.color.colorAccent : R.color.color_poem_content));
        translationTab.setTextColor(getResources().getColor(position == 2 ? R.color.colorAccent : R.color.color_poem_content));
        appreciationTab.setTextColor(getResources().getColor(position == 3 ? R.color.colorAccent : R.color.color_poem_content));

        poemContentView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        annotationView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        translationView.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        appreciationView.setVisibility(position == 3 ? View.VISIBLE : View.GONE);

        // The indicator only shows on the content tab of paged text; for unpaged text it stays
        // hidden from setupCommentaryTabs.
        if (isPaged) {
            pageIndicator.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        }

        // The small title is titleBig's text plus a suffix for the tab, and any position other
        // than 0, 1 or 2 gets the 赏析 suffix.
        String baseTitle = titleBig.getText().toString();
        titleSmall.setText(position == 0 ? baseTitle : (position == 1 ? baseTitle + " 注解" : (position == 2 ? baseTitle + " 译文" : baseTitle + " 赏析")));
    }

    private void bindViews() {
        backButton = findViewById(R.id.iv_back);
        favoriteButton = findViewById(R.id.tv_favorite);
        shareButton = findViewById(R.id.tv_share);
        shareFavoriteLayout = findViewById(R.id.ll_share_favorite);

        topBar = findViewById(R.id.rl_topbar);

        authorAvatar = findViewById(R.id.civ_header);
        authorView = findViewById(R.id.tv_author_v);
        authorLayout = findViewById(R.id.rl_author);

        poemContentLayout = findViewById(R.id.rl_poem_content);
        titleInvisible = findViewById(R.id.tv_poem_title_invisible);
        titleSmall = findViewById(R.id.tv_poem_title_small);
        titleBig = findViewById(R.id.tv_poem_title_big);

        contentTab = findViewById(R.id.tv_content);
        annotationTab = findViewById(R.id.tv_zhujie);
        translationTab = findViewById(R.id.tv_fanyi);
        appreciationTab = findViewById(R.id.tv_shangxi);

        annotationLayout = findViewById(R.id.rl_zhujie);
        translationLayout = findViewById(R.id.rl_fanyi);

        appreciationLayout = findViewById(R.id.rl_shangxi);

        pageIndicator = findViewById(R.id.tv_poem_page);

        poemContentView = findViewById(R.id.tv_poem_content);
        annotationView = findViewById(R.id.tv_poem_zhujie);
        translationView = findViewById(R.id.tv_poem_fanyi);
        appreciationView = findViewById(R.id.tv_poem_shangxi);

        coverCard = findViewById(R.id.cv_cover);
        bottomBar = findViewById(R.id.cv_bottom_bar);

        audioLayout = findViewById(R.id.rl_audio_play);
        playButton = findViewById(R.id.btn_play);
        pauseButton = findViewById(R.id.btn_pause);
        audioButton = findViewById(R.id.btn_audio);
        audioSeekBar = findViewById(R.id.sb_bar);
        audioTipView = findViewById(R.id.tv_audio_load_tip);
        coverView = findViewById(R.id.scv_cover);
        scrollView = findViewById(R.id.hsv_view);
        rootLayout = findViewById(R.id.rl_root);

        // These clicks go to onClick; the four text views get their own listener in
        // setupTouchListeners.
        contentTab.setOnClickListener(this);
        annotationTab.setOnClickListener(this);
        translationTab.setOnClickListener(this);
        appreciationTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    private void adjustTopMargins() {
        // The top bar and back button are pushed down by the status bar height. This runs before
        // the first layout pass, so the changed margins take effect without a relayout call.
        ViewGroup.MarginLayoutParams rl = (ViewGroup.MarginLayoutParams) topBar.getLayoutParams();
        rl.topMargin = StatusBarUtils.getStatusBarHeight(this);
        ViewGroup.MarginLayoutParams ll = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
        ll.topMargin = StatusBarUtils.getStatusBarHeight(this);
    }

    private void setupCoverAnimation() {
        // Both cards are given the cover card's elevation.
        applyCardScale(coverCard, (int) coverCard.getCardElevation(), false);
        applyCardScale(bottomBar, (int) coverCard.getCardElevation(), true);
        setCardRadius(coverCard);
        setCardRadius(bottomBar);
    }

    /**
     * Titles fall back to "NULL" when empty. A 曲 whose title contains 杂剧 or 戏文 is treated as 文言文,
     * and the type is written back to the poem so buildShareInfo and share see the same type.
     */
    private void renderPoem() {
        if (poem != null) {
            String originalTitle = poem.getPoemDetails().getNameStr();
            String poemType = poem.getPoemDetails().getType();
            titleInvisible.setText(PoemTextUtil.cleanTitle(StringUtils.isEmpty(originalTitle) ? "NULL" : originalTitle));
            titleSmall.setText(PoemTextUtil.cleanTitle(StringUtils.isEmpty(originalTitle) ? "NULL" : originalTitle));
            titleBig.setText(PoemTextUtil.cleanTitle(StringUtils.isEmpty(originalTitle) ? "NULL" : originalTitle));
            authorView.setText("[" + poem.getPoemDetails().getChaodai() + "] " + poem.getPoemDetails().getAuthor());

            if (poemType.equals("曲") && (originalTitle.contains("杂剧") || originalTitle.contains("戏文"))) {
                poemType = "文言文";
                poem.getPoemDetails().setType("文言文");
            }

            String authorIcon = "http://img.gushiwen.org/authorImg/" + poem.getPoemAuthor().getPic() + ".jpg";
            // The avatar URL is built from the author's pic field. The loaded circular bitmap also
            // tints the author row with its dominant color, and on failure the launcher icon
            // supplies both the image and the color.
            Glide.with(this).load(authorIcon)
                    .asBitmap()
                    .placeholder(R.mipmap.ic_launcher)
                    .transform(new CircleTransformation(this))
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
                            authorAvatar.setImageBitmap(bitmap);
                            authorLayout.setBackgroundColor(getPaletteColor(bitmap));
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            authorAvatar.setImageResource(R.mipmap.ic_launcher);
                            authorLayout.setBackgroundColor(getPaletteColor(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)));
                        }
                    });

            String cont = PoemTextUtil.formatPoemText(poem.getPoemDetails().getCont(), poemType);

            if (poemType.equals("文言文")) {
                poemContentView.setTextJustify(true);
            } else {
                // Gravity 17 is Gravity.CENTER, so verse is centered and not justified.
                poemContentView.setGravity(17);
                poemContentView.setTextJustify(false);
            }

            // 诗, 词 and 曲 are never paged, and other types are paged only above 650 formatted
            // chars. For example, 1200 chars of 文言文 are split and open on page 1.
            if ((poemType.equals("诗") || poemType.equals("词") || poemType.equals("曲")) || cont.length() <= 650) {
                isPaged = false;
                if (poemType.equals("文言文")) {
                    poemContentView.setText("\n\n\n" + cont + "\n\n\n");
                } else {
                    poemContentView.setText("\n\n" + cont + "\n\n");
                }
            } else {
                isPaged = true;
                splitPoemPages(cont);
                currentPage = 1;
                poemContentView.setText("\n\n\n" + pageList.get(0) + "\n\n\n");
            }
        }
        // These are set even when poem is null.
        poemContentView.setCustomActionMenuCallBack(this);

        coverView.setOnOffsetChangedListener(this);
    }

    private void setupTouchListeners() {
        // Paged poem text turns the page for taps in the outer thirds, and a tap in the middle
        // third toggles the bars. For commentary views, or for text that is not paged, any tap
        // toggles them.
        View.OnClickListener contentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_poem_content && isPaged) {
                    turnPage(touchX);
                    if (touchX > screenWidth / 3 && touchX < screenWidth * 2 / 3) {
                        setPanelVisible(!panelOpen);
                    }
                } else {
                    setPanelVisible(!panelOpen);
                }
            }
        };
        poemContentView.setOnClickListener(contentClickListener);
        annotationView.setOnClickListener(contentClickListener);
        translationView.setOnClickListener(contentClickListener);
        appreciationView.setOnClickListener(contentClickListener);

        poemContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The x position is taken at ACTION_UP, before the view dispatches the click;
                // returning the view's own onTouchEvent keeps text selection and click delivery
                // working.
                if (event.getAction() == MotionEvent.ACTION_UP && isPaged) {
                    touchX = (int) event.getRawX();
                }
                return poemContentView.onTouchEvent(event);
            }
        });

    }

    private void updateAudioVisibility() {
        LogUtils.debug(TAG, " author  " + poem.getLangsongAuthor());
        // The audio row is shown only when the details name a reciter.
        if (poem != null && poem.getPoemDetails() != null && !StringUtils.isEmpty(poem.getPoemDetails().getLangsongAuthor())) {
            audioLayout.setVisibility(View.VISIBLE);
        } else {
            audioLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOffsetChanged(float offsetFactor) {
        LogUtils.debug(TAG, "offsetFactor： " + offsetFactor);
        authorLayout.setAlpha(offsetFactor);
        poemContentLayout.setAlpha(1 - offsetFactor);
        setTabsEnabled(offsetFactor <= 0.1);
    }

    @Override
    public void onPoemLoaded(Poem poem) {

    }

    @Override
    public void onFanYiLoaded(PoemFanYi poemFanYi) {
        LoadingDialog.dismiss();
        this.poemFanYi = poemFanYi;
        this.poemFanYi.setLoaded(true);

        String cont = PoemTextUtil.formatPoemText(poemFanYi.getCont(), "文言文");

        showAnnotation(cont);

        int position = 2;
        if (currentTabId == R.id.tv_zhujie) {
            position = 1;
        }
        selectTab(position);
    }

    @Override
    public void onShangxiLoaded(PoemShangxi poemShangxi) {
        LoadingDialog.dismiss();
        this.poemShangxi = poemShangxi;
        this.poemShangxi.setLoaded(true);

        String cont = PoemTextUtil.formatPoemText(poemShangxi.getCont(), "文言文");
        appreciationView.setText("\n\n" + cont);
        LogUtils.debug(TAG, " 赏析  " + appreciationView.getText());

        selectTab(3);
    }

    @Override
    public void onTextLoaded(String text, boolean isFanyi, String type) {
        LoadingDialog.dismiss();

        int position = -1;
        if (type.equals("fanyi")) {
            annotationView.setText("\n\n\n好像出问题了哦\n\n\n");
            translationView.setText("\n\n\n好像出问题了哦\n\n\n");
            position = 2;
            if (currentTabId == R.id.tv_zhujie) {
                position = 1;
            }
        } else if (type.equals("shangxi")) {
            appreciationView.setText("\n\n\n好像出问题了哦\n\n\n");
            position = 3;
        } else {
            ToastUtils.show(this, text);
            return;
        }

        selectTab(position);
    }

    @Override
    public void onStatusLoaded(boolean isComplete, int percent, String text) {
        LogUtils.debug(TAG, "下载 isComplete： " + isComplete + "  percent: " + percent);
        if (isFinishing()) {
            return;
        }
        if (isComplete) {
            audioTipView.setVisibility(View.GONE);
            audioPlayer = new AudioPlayer(this, text,
                    audioSeekBar, playButton, pauseButton);
            audioPlayer.start();
        } else {
            if (!StringUtils.isEmpty(text) && text.equals("下载失败")) {
                audioTipView.setText("朗诵出现问题，请重试");
                audioButton.setVisibility(View.VISIBLE);
            } else {
                String tip = "正在准备朗诵..." + percent + "%";
                audioTipView.setText(tip);
            }
        }
    }

    @Override
    public void onToggled(boolean isFinished, boolean isFavorite) {
        LoadingDialog.dismiss();
        String toast;
        if (isFinished) {
            toast = isFavorite ? "收藏成功" : "收藏失败";
            if (isFavorite) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new FavoriteEvent(false, null));
            }
            favoriteButton.setActivated(isFavorite);
        } else {
            toast = isFavorite ? "取消收藏成功" : "取消收藏失败";
            favoriteButton.setActivated(!isFavorite);
            if (isFavorite) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new FavoriteEvent(true, buildShareInfo()));
            }
        }

        ToastUtils.show(this, toast);
    }

    @Override
    public void onError(String filePath) {
        // Dismisses the loading dialog and passes filePath to SharePicUtil.shareImage.
        LoadingDialog.dismiss();
        SharePicUtil.shareImage(this, filePath);
    }

    /**
     * 当经过action触发了handle之后会接转到这个接口
     */
    @Override
    public void onActionItemClick(String action, String content) {
        // 全选 and 复制 only log analytics events. For 翻译, spaces are removed and selections of 1 to 4
        // characters are looked up in dbHelper. Each entry is formatted by appendCircledBreaks and
        // followed by three newlines, and the popup shows the result unless only newlines remain.
        // Empty or longer selections, or empty results, show 没有结果.
        if (action.equals("全选")) {
            UmengAnalytics.onEvent(this, "um_018");
        }

        if (action.equals("复制")) {
            UmengAnalytics.onEvent(this, "um_019");
        }

        if (action.equals("翻译")) {
            UmengAnalytics.onEvent(this, "um_020");
            String s = content.replaceAll(" ", "");
            if (!StringUtils.isEmpty(s) && s.length() <= 4) {
                Map<String, String> fanyiMap = dbHelper.lookup(s);
                if (fanyiMap != null) {
                    String zhujie = "";
                    for (Map.Entry<String, String> entry : fanyiMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        zhujie += PoemTextUtil.appendCircledBreaks(key, value);
                        zhujie = zhujie + "\n\n\n";
                    }
                    if (!StringUtils.isEmpty(zhujie.replaceAll("\n", ""))) {
                        showTranslationPopup(zhujie);
                        return;
                    }
                }
            }
            showTranslationPopup("没有结果");
        }
    }

    @Override
    public void onClick(View v) {
        // The annotation and translation tabs share poemFanYi; currentTabId is stored before the
        // load so onFanYiLoaded opens the requested tab. Share reuses a cached image keyed by the
        // title and author text and otherwise asks the presenter to render one. The audio URL is
        // built from the reciter's pinyin and the poem id, and the download is named after the
        // invisible title.
        switch (v.getId()) {
            case R.id.tv_content:
                UmengAnalytics.onEvent(this, "um_013");
                selectTab(0);
                break;
            case R.id.tv_zhujie:
                LogUtils.debug("PoemDetailVerticalActivity", "注解 ");
                UmengAnalytics.onEvent(this, "um_014");
                currentTabId = R.id.tv_zhujie;
                if (poemFanYi.isLoaded()) {
                    selectTab(1);
                } else {
                    actionManager.loadFanyi(this, poemFanYi.getId());
                }
                break;
            case R.id.tv_fanyi:
                UmengAnalytics.onEvent(this, "um_015");
                currentTabId = R.id.tv_fanyi;
                if (poemFanYi.isLoaded()) {
                    selectTab(2);
                } else {
                    actionManager.loadFanyi(this, poemFanYi.getId());
                }
                break;

            case R.id.tv_shangxi:
                UmengAnalytics.onEvent(this, "um_017");
                if (poemShangxi.isLoaded()) {
                    selectTab(3);
                } else {
                    actionManager.loadShangxi(this, poemShangxi.getId());
                }
                break;

            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_favorite:
                // The button's activated state, set from stored favorites, decides whether this
                // click removes or adds.
                if (favoriteButton.isActivated()) {
                    actionManager.removeFavorite(this, buildShareInfo());
                } else {
                    UmengAnalytics.onEvent(this, "um_011");
                    actionManager.addFavorite(this, buildShareInfo());
                }
                break;
            case R.id.tv_share:
                if (SharePicUtil.cachedImageExists(titleBig.getText().toString(), authorView.getText().toString())) {
                    SharePicUtil.shareCachedImage(this, titleBig.getText().toString(), authorView.getText().toString());
                } else {
                    actionManager.share(this, authorView.getText().toString(), poem.getPoemDetails().getType(), titleBig, poemContentView);
                }
                break;

            case R.id.btn_audio:
                UmengAnalytics.onEvent(this, "um_012");
                audioButton.setVisibility(View.GONE);
                audioTipView.setVisibility(View.VISIBLE);
                String url = "http://song.gushiwen.org/mp3/" + poem.getPoemDetails().getLangsongAuthorPY()
                        + "/" + poem.getPoemDetails().getId() + ".mp3";
                actionManager.downloadAudio(this, url, titleInvisible.getText().toString());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released only if one was created and the poem has a reciter, the same
        // condition that showed the audio row.
        closeDatabase();
        if (audioPlayer != null) {
            if (!StringUtils.isEmpty(poem.getPoemDetails().getLangsongAuthor())) {
                audioPlayer.release(); }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
