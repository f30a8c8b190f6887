/*
 * Shows one poem, read from the launching intent's "poem" extra, as a collapsing header with the
 * author image, title and author, a body text, and annotation, translation and appreciation tabs.
 * Tab texts are fetched on first use through PoemDetailPresenter, and its results return through
 * the PoemDetailView callbacks here. Long prose bodies are split into pages that are turned by
 * tapping the outer thirds of the text. A bottom bar slides by translationY under the panelShown
 * and panelAnimating flags. The app bar offset listener, added in onResume and removed in onPause,
 * enables the tabs and favourite button only when the header is collapsed.
 */
package app.jalmeto.com.poems.poems.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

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
import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.utils.StatusBarUtils;
import app.zengpu.com.utilskit.utils.StringUtils;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;
import app.zengpu.com.utilskit.widget.prompt.ToastUtils;
import app.zengpu.com.utilskit.widget.textView.SelectableTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the tabs and for the back, audio and favourite buttons, as the
 * presenter's view, and as the app bar offset listener.
 */
public class PoemDetailActivity extends BaseActivity implements View.OnClickListener, PoemDetailView, AppBarLayout.OnOffsetChangedListener {

    private static final String TAG = "PoemDetailActivity";
    /**
     * Display size in pixels, read once in onCreate; used for sizing the app bar and the popup and
     * for splitting taps into thirds when turning pages.
     */
    private int screenWidth;
    private int screenHeight;

    ImageView backButton;
    TextView favoriteButton;

    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbar;
    Toolbar toolbar;
    ImageView headerImage;
    TextView authorView;
    RelativeLayout authorLayout;
    TextView titleView;

    TextView contentTab;
    TextView annotationTab;
    TextView translationTab;
    TextView appreciationTab;
    RelativeLayout annotationLayout;
    RelativeLayout translationLayout;
    RelativeLayout appreciationLayout;

    NestedScrollView contentScrollView;
    SelectableTextView poemContentView;
    TextView annotationView;
    TextView translationView;
    TextView appreciationView;

    CardView bottomBar;
    ProgressBar progressBar;

    RelativeLayout audioLayout;
    Button playButton;
    Button pauseButton;
    Button audioButton;
    SeekBar seekBar;
    TextView audioTipView;

    RelativeLayout rootLayout;

    private Poem poem;

    private PoemFanYi translation;
    private PoemShangxi appreciation;
    private PoemDetailPresenter poemActions;
    private AudioPlayer audioPlayer;

    /**
     * Becomes true once the bottom bar has been moved down by panelHeight, and false once it is
     * back at zero translation; it flips only when an animation ends.
     */
    private boolean panelShown = false;
    /**
     * Set while a bar animation runs, so togglePanel ignores new requests until onAnimationEnd
     * clears it.
     */
    private boolean panelAnimating = false;
    /**
     * Distance in pixels the bottom bar is translated on the Y axis.
     */
    private float panelHeight = 500;
    /**
     * True when the app bar has scrolled to within 10% of its fully collapsed position.
     */
    private boolean collapsed = false;
    private int verticalOffset = -1;

    /**
     * Holds the id of whichever of tv_fanyi and tv_zhujie was tapped last; both tabs share one
     * translation fetch, so the callbacks use this id to choose tab 1 or tab 2.
     */
    private int lastTabId = 0;
    private int pageCount = 1;
    /**
     * One-based index into pages; pages.get(currentPage - 1) is the text on screen.
     */
    private int currentPage = 1;

    /**
     * True only when the body was split into pages; it gates touch recording, page turning and the
     * progress bar's visibility.
     */
    private boolean paged = false;
    private List<String> pages;
    /**
     * Raw screen X of the last ACTION_UP on the body, recorded before the click handler runs so
     * that it can pick the page direction.
     */
    private int touchX = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps run in a fixed order: the content view must exist before bindViews, the screen
        // size must be known before setupToolbar, and poem must be read before anything that
        // dereferences it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poem_detail);
        // The database opened here is queried through dbHelper for word lookups in
        // onActionItemClick and is closed in onDestroy.
        openHanziDatabase();

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        this.poem = (Poem) getIntent().getSerializableExtra("poem");
        this.poemActions = new PoemDetailPresenter(this);

        bindViews();
        setupToolbar();
        loadPoemData();
        setupListeners();
        updateAudioVisibility();
        applyTextSize();
        initSubPanels();

        // |dy| = 400 exceeds 300, so the bar is pushed down by panelHeight as soon as the screen
        // opens.
        togglePanel(400, 4000);
    }

    @Override
    protected void onDestroy() {
        closeDatabase();
        // Release only under the same non-empty recitation author condition that makes the audio
        // layout visible; audioPlayer exists only after a finished download.
        if (audioPlayer != null && !StringUtils.isEmpty(poem.getPoemDetails().getLangsongAuthor())) {
            audioPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the add in onResume so the offset callback never reaches a paused activity.
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        appBarLayout.addOnOffsetChangedListener(this);
    }

    /**
     * Bind all views to fields.
     */
    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        favoriteButton = (TextView) findViewById(R.id.tv_favorite);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        headerImage = (ImageView) findViewById(R.id.civ_header);
        authorView = (TextView) findViewById(R.id.tv_author_v);
        authorLayout = (RelativeLayout) findViewById(R.id.rl_author);
        titleView = (TextView) findViewById(R.id.tv_poem_title);
        contentTab = (TextView) findViewById(R.id.tv_content);
        annotationTab = (TextView) findViewById(R.id.tv_zhujie);
        translationTab = (TextView) findViewById(R.id.tv_fanyi);
        appreciationTab = (TextView) findViewById(R.id.tv_shangxi);
        annotationLayout = (RelativeLayout) findViewById(R.id.rl_zhujie);
        translationLayout = (RelativeLayout) findViewById(R.id.rl_fanyi);
        appreciationLayout = (RelativeLayout) findViewById(R.id.rl_shangxi);
        contentScrollView = (NestedScrollView) findViewById(R.id.nsv_poem_content);
        poemContentView = (SelectableTextView) findViewById(R.id.tv_poem_content);
        annotationView = (TextView) findViewById(R.id.tv_poem_zhujie);
        translationView = (TextView) findViewById(R.id.tv_poem_fanyi);
        appreciationView = (TextView) findViewById(R.id.tv_poem_shangxi);
        bottomBar = (CardView) findViewById(R.id.cv_bottom_bar);
        progressBar = (ProgressBar) findViewById(R.id.content_progressbar);
        audioLayout = (RelativeLayout) findViewById(R.id.rl_audio_play);
        playButton = (Button) findViewById(R.id.btn_play);
        pauseButton = (Button) findViewById(R.id.btn_pause);
        audioButton = (Button) findViewById(R.id.btn_audio);
        seekBar = (SeekBar) findViewById(R.id.sb_bar);
        audioTipView = (TextView) findViewById(R.id.tv_audio_load_tip);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);

        contentTab.setOnClickListener(this);
        annotationTab.setOnClickListener(this);
        translationTab.setOnClickListener(this);
        appreciationTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
    }

    private void setupToolbar() {
        // Above KitKat, both the toolbar and the back button are pushed down by the status bar
        // height; showTranslationPopup later reads this margin to place its window.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).topMargin = StatusBarUtils.getStatusBarHeight(this);
            ((ViewGroup.MarginLayoutParams) backButton.getLayoutParams()).topMargin = StatusBarUtils.getStatusBarHeight(this);
        }
        // Sizes the app bar to the full screen, so the expanded header fills the display until it
        // is scrolled to collapse.
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(screenWidth, screenHeight);
        appBarLayout.setLayoutParams(layoutParams);
    }

    private void updateAudioVisibility() {
        LogUtils.debug("PoemDetailActivity1", " author  " + poem.getLangsongAuthor());
        // The audio panel is hidden unless the poem details carry a non-empty recitation author.
        audioLayout.setVisibility(poem == null || poem.getPoemDetails() == null || StringUtils.isEmpty(poem.getPoemDetails().getLangsongAuthor()) ? View.GONE : View.VISIBLE);
    }

    private void applyTextSize() {
        ReadPrefs.getTextSize();
        // All four text views use the same stored size, in dip units.
        poemContentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ReadPrefs.getTextSize());
        translationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ReadPrefs.getTextSize());
        annotationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ReadPrefs.getTextSize());
        appreciationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ReadPrefs.getTextSize());
    }

    /**
     * Load poem content and header image.
     */
    private void loadPoemData() {
        // Title, author and body are set only when a poem was passed in; the menu callback and the
        // progress maximum below are set in every case.
        if (poem != null) {
            String title = poem.getPoemDetails().getNameStr();
            String type = poem.getPoemDetails().getType();

            this.collapsingToolbar.setExpandedTitleColor(this.getResources().getColor(R.color.color_000000));
            // An empty title is shown as "NULL" in both the collapsing toolbar and the title view.
            this.collapsingToolbar.setTitle(PoemTextUtil.cleanTitle(StringUtils.isEmpty(title) ? "NULL" : title));
            this.titleView.setText(PoemTextUtil.cleanTitle(StringUtils.isEmpty(title) ? "NULL" : title));
            this.authorView.setText("[" + poem.getPoemDetails().getChaodai() + "] " + poem.getPoemDetails().getAuthor());

            // A "曲" whose title contains 杂剧 or 戏文 is treated as 文言文; writing the new type back
            // into the details makes buildFavoriteItem and share formatting use it as well.
            if (type.equals("曲") && (title.contains("杂剧") || title.contains("戏文"))) {
                type = "文言文";
                poem.getPoemDetails().setType("文言文");
            }

            String imageUrl = "http://img.gushiwen.org/authorImg/" + poem.getPoemAuthor().getPic() + ".jpg";
            // Loads the author picture as a circle-cropped bitmap and colours the collapsing
            // toolbar with the picture's dominant palette colour; on failure, the launcher icon
            // supplies both the image and the colour.
            Glide.with(this).load(imageUrl).asBitmap().placeholder(R.mipmap.ic_launcher).transform(new CircleTransformation(this)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap loadedImage, GlideAnimation<? super Bitmap> glideAnimation) {
                    PoemDetailActivity.this.headerImage.setImageBitmap(loadedImage);
                    PoemDetailActivity.this.collapsingToolbar.setBackgroundColor(PoemDetailActivity.this.extractPaletteColor(loadedImage));
                }

                @Override
                public void onLoadFailed(Exception e, Drawable drawable) {
                    super.onLoadFailed(e, drawable);
                    PoemDetailActivity.this.headerImage.setImageResource(R.mipmap.ic_launcher);
                    PoemDetailActivity.this.collapsingToolbar.setBackgroundColor(PoemDetailActivity.this.extractPaletteColor(BitmapFactory.decodeResource(PoemDetailActivity.this.getResources(), R.mipmap.ic_launcher)));
                }
            });

            String contentText = PoemTextUtil.formatPoemText(poem.getPoemDetails().getCont(), type);
            // need pages
            if (!type.equals("诗") && !type.equals("词") && !type.equals("曲") && contentText.length() > 1200) {
                this.paged = true;
                splitPages(contentText);
                this.currentPage = 1;
                // Progress is a percentage of the maximum of 100 set below; with 3 pages, the
                // first page shows 100 / 3 = 33.
                this.progressBar.setProgress((100 / pageCount));
                this.poemContentView.setText(pages.get(0));
                // Paged text is always justified; unpaged text is justified only for 文言文.
                this.poemContentView.setTextJustify(true);
            } else {
                this.paged = false;
                this.poemContentView.setText(contentText);
                this.poemContentView.setTextJustify(type.equals("文言文"));
            }
            this.poemContentView.invalidate();
        }

        // Lets onActionItemClick receive taps from the text selection menu.
        this.poemContentView.setCustomActionMenuCallBack(this);
        this.progressBar.setMax(100);

    }

    private void setupListeners() {
        // One handler serves all four text views. On a paged body it turns the page first and then
        // toggles the bar only for taps in the middle third; every other tap toggles the bar. The
        // favourite button is hidden while the bar is pushed down and shown when it comes back.
        View.OnClickListener handler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_poem_content) {
                    if (paged) {
                        turnPage(touchX);
                        // With a 1080-pixel-wide screen, x from 361 to 719 toggles the bar, x <=
                        // 360 goes back a page, and x >= 720 goes forward.
                        if (touchX > screenWidth * 1 / 3 && touchX < screenWidth * 2 / 3) {
                            if (PoemDetailActivity.this.panelShown) {
                                PoemDetailActivity.this.togglePanel(0, 0);
                                favoriteButton.setVisibility(View.VISIBLE);
                            } else {
                                PoemDetailActivity.this.togglePanel(1000, 5000);
                                favoriteButton.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (PoemDetailActivity.this.panelShown) {
                            PoemDetailActivity.this.togglePanel(0, 0);
                            favoriteButton.setVisibility(View.VISIBLE);
                        } else {
                            PoemDetailActivity.this.togglePanel(1000, 5000);
                            favoriteButton.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (PoemDetailActivity.this.panelShown) {
                        PoemDetailActivity.this.togglePanel(0, 0);
                        favoriteButton.setVisibility(View.VISIBLE);
                    } else {
                        PoemDetailActivity.this.togglePanel(1000, 5000);
                        favoriteButton.setVisibility(View.GONE);
                    }
                }
            }
        };
        poemContentView.setOnClickListener(handler);
        annotationView.setOnClickListener(handler);
        translationView.setOnClickListener(handler);
        appreciationView.setOnClickListener(handler);

        // remember where the tap ended so the click handler can turn pages
        poemContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (PoemDetailActivity.this.paged) {
                        PoemDetailActivity.this.touchX = (int) event.getRawX();
                    }
                }
                // Delegating to the view's own onTouchEvent keeps text selection and click
                // dispatch working.
                return PoemDetailActivity.this.poemContentView.onTouchEvent(event);
            }
        });
    }

    /**
     * Builds the record used to query, add and remove the favourite and to fill the removal event;
     * its summary is the first two sentences of the formatted text.
     */
    private FavoriteItem buildFavoriteItem() {
        FavoriteItem item = new FavoriteItem();
        item.setName(poem.getPoemDetails().getNameStr());
        item.setAuthor(poem.getPoemDetails().getAuthor());
        String simple = PoemTextUtil.formatPoemText(poem.getPoemDetails().getCont(), poem.getPoemDetails().getType());
        String[] sentences = simple.split("。");
        // "A。B。C。" becomes "A。B。". Text with no "。" stays whole and gets one "。" appended.
        simple = sentences[0] + "。";
        if (sentences.length > 1) {
            simple += (sentences[1] + "。");
        }
        // Strips newlines, plain spaces and double full-width spaces, leaving the summary on one
        // line.
        item.setCont(simple.replace("\n", "").replace(" ", "").replace("\u3000\u3000", ""));
        item.setType(1);
        // typeId holds the poem id; with type 1 this identifies the stored favourite.
        item.setTypeId(poem.getPoemDetails().getId());
        return item;
    }

    /**
     * Split long text into pages made of whole lines.
     */
    private void splitPages(String content) {
        // Reuses the list, so a second call replaces the earlier pages.
        if (pages == null) {
            pages = new ArrayList<>();
        } else {
            pages.clear();
        }

        String[] paragraphs = content.split("\n");
        // Text with fewer than four lines stays as one page.
        if (paragraphs.length < 4) {
            pages.add(content);
            pageCount = pages.size();
            return;
        }

        String pageSplit = "";
        for (int i = 0; i < paragraphs.length; i++) {
            LogUtils.debug(TAG, "sub text : " + paragraphs[i]);
            // A page is closed only when it already holds more than 600 characters and the next
            // paragraph would push it past 1200. For example, with 500-character paragraphs, the
            // first page takes two paragraphs (1002 characters including the newlines) and is
            // closed before the third. A single long paragraph can still make a page longer than
            // 1200 characters.
            if (pageSplit.length() > 600 && (pageSplit + paragraphs[i]).length() > 1200) {
                pages.add(pageSplit);
                pageSplit = "";
            }
            pageSplit += (paragraphs[i] + "\n");
            // The last paragraph flushes whatever has built up, so no text is lost.
            if (i == paragraphs.length - 1) {
                pages.add(pageSplit);
            }
        }

        pageCount = pages.size();
    }

    private int extractPaletteColor(Bitmap bitmap) {
        // Builds a palette of at most 24 colours; when no dominant swatch is found,
        // colorPrimaryDark is used.
        androidx.palette.graphics.Palette palette = androidx.palette.graphics.Palette.generate(bitmap, 24);
        if (palette == null || palette.getDominantSwatch() == null) {
            return getResources().getColor(R.color.colorPrimaryDark);
        } else {
            return palette.getDominantSwatch().getRgb();
        }
    }

    private void animatePanel(View view, float from, float to) {
        boolean moveDown;
        boolean moveUp;
        // A downward move (to greater than from) is allowed only when panelShown is false, and an
        // upward move only when it is true; any other request does nothing, so state and position
        // stay in step.
        if (!this.panelShown && to - from > 0.0F) {
            moveDown = true;
        } else {
            moveDown = false;
        }

        if (this.panelShown && to - from < 0.0F) {
            moveUp = true;
        } else {
            moveUp = false;
        }

        if (moveDown | moveUp) {
            this.panelAnimating = true;
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", from, to);
            animator.setDuration(300L);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The flag flips only at the end of the animation, so panelShown always
                    // describes where the bar has finished moving.
                    PoemDetailActivity.this.panelShown = !PoemDetailActivity.this.panelShown;
                    PoemDetailActivity.this.panelAnimating = false;
                }
            });
        }
    }

    /**
     * Positions 0 to 3 map to content, annotation, translation and appreciation. The matching tab
     * gets the selected state and accent colour, and only its text view stays visible; any other
     * value hides all four views.
     */
    private void selectTab(int pos) {
        contentTab.setSelected(pos == 0);
        annotationTab.setSelected(pos == 1);
        translationTab.setSelected(pos == 2);
        appreciationTab.setSelected(pos == 3);

        contentTab.setTextColor(getResources().getColor(pos == 0 ? R.color.colorAccent : R.color.color_poem_content));
        annotationTab.setTextColor(getResources().getColor(pos == 1 ? R.color.colorAccent : R.color.color_poem_content));
        translationTab.setTextColor(getResources().getColor(pos == 2 ? R.color.colorAccent : R.color.color_poem_content));
        appreciationTab.setTextColor(getResources().getColor(pos == 3 ? R.color.colorAccent : R.color.color_poem_content));

        poemContentView.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
        annotationView.setVisibility(pos == 1 ? View.VISIBLE : View.GONE);
        translationView.setVisibility(pos == 2 ? View.VISIBLE : View.GONE);
        appreciationView.setVisibility(pos == 3 ? View.VISIBLE : View.GONE);
    }

    /**
     * Compares before setting, because onOffsetChanged calls this on every scroll step.
     */
    private void setTabsEnabled(boolean enabled) {
        if (contentTab.isEnabled() != enabled) {
            contentTab.setEnabled(enabled);
        }
        if (annotationTab.isEnabled() != enabled) {
            annotationTab.setEnabled(enabled);
        }
        if (translationTab.isEnabled() != enabled) {
            translationTab.setEnabled(enabled);
        }
        if (appreciationTab.isEnabled() != enabled) {
            appreciationTab.setEnabled(enabled);
        }
        if (favoriteButton.isEnabled() != enabled) {
            favoriteButton.setEnabled(enabled);
        }
    }

    private void turnPage(int x) {
        // Taps in the right third go forward and taps in the left third go back; the middle third
        // changes nothing here.
        if (x >= screenWidth * 2 / 3) {
            if (currentPage == pageCount) {
                ToastUtils.show(this, "已是最后一页");
            } else {
                currentPage = currentPage + 1;
                poemContentView.setText(pages.get(currentPage - 1));
                poemContentView.postInvalidate();
                // Progress is currentPage * 100 / pageCount: page 2 of 3 gives 66.
                progressBar.setProgress((currentPage * 100 / pageCount));
                // Each new page starts scrolled to the top.
                contentScrollView.scrollTo(0, 0);
            }
        }
        if (x <= (screenWidth / 3)) {
            if (currentPage == 1) {
                ToastUtils.show(this, "已是第一页");
            } else {
                currentPage = currentPage - 1;
                poemContentView.setText(pages.get(currentPage - 1));
                poemContentView.postInvalidate();
                progressBar.setProgress((currentPage * 100 / pageCount));
                contentScrollView.scrollTo(0, 0);
            }
        }
    }

    private void initSubPanels() {
        //annotation and translation
        List<PoemFanYi> fanYis = poem.getPoemFanYiList();
        // Empty or missing lists hide both the annotation and the translation sections, because
        // one entry feeds both.
        if (fanYis == null || (fanYis != null && fanYis.size() == 0)) {
            annotationLayout.setVisibility(View.GONE);
            translationLayout.setVisibility(View.GONE);
        } else {
            annotationLayout.setVisibility(View.VISIBLE);
            translationLayout.setVisibility(View.VISIBLE);

            // only the first entry is checked
            Iterator<PoemFanYi> fanYiIterator = fanYis.iterator();
            if (fanYiIterator.hasNext()) {
                PoemFanYi fanYi = fanYiIterator.next();
                if (fanYi.getNameStr().contains("译文")) {
                    translation = fanYi;
                }
            }
            // The first entry is chosen whether or not its name contains 译文.
            if (translation == null) {
                translation = fanYis.get(0);
            }
        }
        //appreciation
        List<PoemShangxi> shangsis = poem.getPoemShangxiList();
        if (shangsis == null || (shangsis != null && shangsis.size() == 0)) {
            appreciationLayout.setVisibility(View.GONE);
        } else {
            appreciationLayout.setVisibility(View.VISIBLE);

            // only the first entry is checked
            Iterator<PoemShangxi> shangxiIterator = shangsis.iterator();
            if (shangxiIterator.hasNext()) {
                PoemShangxi shangxi = shangxiIterator.next();
                if (shangxi.getNameStr().contains("赏析")) {
                    appreciation = shangxi;
                }
            }
            if (appreciation == null) {
                appreciation = shangsis.get(0);
            }
        }

        // The bottom bar is hidden when none of the three sections has content.
        if (annotationLayout.getVisibility() == View.GONE && translationLayout.getVisibility() == View.GONE && appreciationLayout.getVisibility() == View.GONE) {
            bottomBar.setVisibility(View.GONE);
        }

        // Opens on the content tab, reads the stored favourite state from the database, and
        // scrolls to the top.
        selectTab(0);
        refreshFavoriteState();
        contentScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Pushes the bar down when |dy| > 300 or velocity > 3000, and brings it back when |dy| <= 300
     * and velocity < 3000; for example, (0, 0) brings it back. A small dy with a velocity of
     * exactly 3000 matches neither branch.
     */
    public void togglePanel(int dy, int velocity) {

        if (Math.abs(dy) > 300 || velocity > 3000) {
            if (!panelAnimating && !panelShown) {
                animatePanel(bottomBar, 0, panelHeight);
            }
        } else if (Math.abs(dy) <= 300 && velocity < 3000) {
            if (!panelAnimating && panelShown) {
                animatePanel(bottomBar, panelHeight, 0);
            }
        }
    }

    /**
     * Text before the first "注释" goes to the translation view, and all of the text after it goes
     * to the annotation view. Without the marker the annotation shows "暂无注解".
     */
    private void showAnnotation(String content) {
        TextView target = this.translationView;
        String text;
        if (content.contains("注释")) {
            // The limit of 2 splits only at the first marker, so later occurrences of 注释 remain in
            // the annotation text; the marker itself is dropped.
            String[] parts = content.split("注释", 2);
            this.annotationView.setText(parts[1]);
            text = parts[0];
        } else {
            this.annotationView.setText("暂无注解");
            text = content;
        }

        target.setText(text);
    }

    private void showTranslationPopup(String content) {
        // offsetTop is the toolbar's status bar margin plus its height, and the popup's size and
        // position are measured from it.
        int topMargin = ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).topMargin;
        int toolbarHeight = this.toolbar.getMeasuredHeight();
        int offsetTop = topMargin + toolbarHeight;
        View contentView = getLayoutInflater().inflate(R.layout.dialog_hanzi_fanyi, (ViewGroup) null, false);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        SelectableTextView contentTextView = (SelectableTextView) contentView.findViewById(R.id.tv_content);
        contentTextView.setText(content);

        // The "no result" message is centred and left unjustified.
        if (content.contains("没有结果")) {
            contentTextView.setTextJustify(false);
            contentTextView.setGravity(Gravity.CENTER);
        }

        int width = this.screenWidth * 3 / 4;
        // For example, with a screen height of 1920, offsetTop of 200 and a bottom bar of 150, the
        // popup is 1920 - 600 - 150 = 1170 pixels tall.
        int height = this.screenHeight - offsetTop * 3 - this.bottomBar.getMeasuredHeight();
        // A focusable window that ignores outside touches; the transparent ColorDrawable(0)
        // background lets the inflated layout draw its own frame.
        PopupWindow popupWindow = new PopupWindow(contentView, width, height, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));


        popupWindow.setAnimationStyle(R.style.PopWindowAnimationFadeRightIn);
        // Anchored at the top right, 10 pixels from the right edge and two toolbar offsets down.
        popupWindow.showAtLocation(this.toolbar, Gravity.TOP | Gravity.RIGHT, 10, offsetTop * 2);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }

    @Override
    public void onPoemLoaded(Poem poemLoaded) {}

    @Override
    public void onFanYiLoaded(PoemFanYi fanYi) {
        LoadingDialog.dismiss();
        this.translation = fanYi;
        // Marking the entry as loaded lets later taps on either translation tab switch tabs
        // without fetching again.
        this.translation.setLoaded(true);
        // One fetched text fills both views: showAnnotation puts the part before 注释 into the
        // translation view and the rest into the annotation view.
        showAnnotation(PoemTextUtil.formatPoemText(fanYi.getCont(), "文言文"));
        this.selectTab(this.lastTabId == R.id.tv_zhujie ? 1 : 2);
    }

    @Override
    public void onShangxiLoaded(PoemShangxi shangxi) {
        LoadingDialog.dismiss();
        this.appreciation = shangxi;
        this.appreciation.setLoaded(true);
        // Marked as loaded, so the next appreciation tap switches tabs without fetching.
        this.appreciationView.setText(PoemTextUtil.formatPoemText(shangxi.getCont(), "文言文"));
        this.selectTab(3);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        this.verticalOffset = offset;
        // percent runs from 1 when the header is fully expanded (offset 0) to 0 when it is fully
        // collapsed. For example, with a 1920-pixel app bar and a 200-pixel toolbar, an offset of
        // -1548 gives 1 - 0.9 = 0.1, which counts as collapsed.
        float percent = 1.0F + (float) offset / (float) (appBarLayout.getMeasuredHeight() - toolbar.getMeasuredHeight());
        LogUtils.debug("appbar", "verticalOffset " + offset);
        LogUtils.debug("appbar", "alpha " + percent);
        authorLayout.setAlpha(percent);
        collapsed = percent <= 0.1;
        // Tabs and the favourite button accept taps only while the header is collapsed.
        setTabsEnabled(collapsed);
        collapsingToolbar.setCollapsedTitleTextColor(getResources()
                .getColor(collapsed ? R.color.color_poem_title : R.color.color_000000));

        // When collapsed, the favourite button and, for paged text, the progress bar are shown and
        // the bar comes back; when expanded they are hidden and the bar is pushed down.
        if (collapsed) {
            if (favoriteButton.getVisibility() != View.VISIBLE) {
                favoriteButton.setVisibility(View.VISIBLE);
            }
            if (paged && progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            this.togglePanel(0, 0);
        } else {
            if (favoriteButton.getVisibility() != View.GONE) {
                favoriteButton.setVisibility(View.GONE);
            }
            if (paged && progressBar.getVisibility() != View.GONE) {
                progressBar.setVisibility(View.GONE);
            }
            this.togglePanel(400, 4000);
        }

    }

    @Override
    public void onTextLoaded(String result, boolean success, String type) {
        LoadingDialog.dismiss();

        int index;
        // For "fanyi", both views show the error text and the tab follows lastTabId; for
        // "shangxi", only the appreciation view does; any other type shows the result as a toast
        // and does not switch tabs.
        if (type.equals("fanyi")) {
            this.annotationView.setText("好像出问题了哦");
            this.translationView.setText("好像出问题了哦");
            index = this.lastTabId == R.id.tv_zhujie ? 1 : 2;
        } else {
            if (!type.equals("shangxi")) {
                ToastUtils.show(this, result);
                return;
            }

            index = 3;
            this.appreciationView.setText("好像出问题了哦");
        }

        this.selectTab(index);
    }

    @Override
    public void onStatusLoaded(boolean loaded, int percent, String result) {
        LogUtils.debug(TAG, "下载 isComplete： " + loaded + "  percent: " + percent);
        // Progress that arrives after the activity began finishing is ignored.
        if (!isFinishing()) {
            if (loaded) {
                audioTipView.setVisibility(View.GONE);
                // The result string of a finished download is handed to a new AudioPlayer together
                // with the seek bar and the play and pause buttons, and playback starts at once.
                audioPlayer = new AudioPlayer(this, result, seekBar, playButton, pauseButton);
                audioPlayer.start();
            } else {
                // On the "下载失败" result, the audio button hidden in onClick is shown again so the
                // user can retry.
                if (!StringUtils.isEmpty(result) && result.equals("下载失败")) {
                    audioTipView.setText("朗诵出现问题，请重试");
                    audioButton.setVisibility(View.VISIBLE);
                } else {
                    String tipPercent = "正在准备朗诵..." + percent + "%";
                    audioTipView.setText(tipPercent);
                }
            }
        }
    }

    @Override
    public void onToggled(boolean flag, boolean result) {
        LoadingDialog.dismiss();
        String res;
        // flag is true for an add request and false for a removal. The activated state follows the
        // outcome: a successful add activates the button, a successful removal deactivates it, and
        // a failure keeps the earlier state.
        if (flag) {
            res = result ? "收藏成功" : "收藏失败";
            if (result) {
                // A successful add posts an event without an item; a successful removal posts one
                // carrying the rebuilt favourite record.
                EventBus.getDefault().post(new FavoriteEvent(false, null));
            }
            this.favoriteButton.setActivated(result);
        } else {
            res = result ? "取消收藏成功" : "取消收藏失败";
            this.favoriteButton.setActivated(!result);
            if (result) {
                EventBus.getDefault().post(new FavoriteEvent(true, this.buildFavoriteItem()));
            }
        }

        ToastUtils.show(this, res);
    }

    @Override
    public void onError(String errorStr) {
        // Like every presenter callback, this first dismisses the loading dialog.
        LoadingDialog.dismiss();
        SharePicUtil.shareImage(this, errorStr);
    }

    @Override
    public void onActionItemClick(String menu, String value) {
        if (menu.equals("全选")) {
            UmengAnalytics.onEvent(this, "um_018");
        }

        if (menu.equals("复制")) {
            UmengAnalytics.onEvent(this, "um_019");
        }

        // Selected text is looked up only when it is 1 to 4 characters long after spaces are
        // removed; anything else shows "没有结果" without querying.
        if (menu.equals("翻译")) {
            UmengAnalytics.onEvent(this, "um_020");
            String word = value.replaceAll(" ", "");
            if (StringUtils.isEmpty(word) || word.length() > 4) {
                showTranslationPopup("没有结果");
                return;
            }

            Map<String, String> results = dbHelper.lookup(word);
            if (results == null) {
                showTranslationPopup("没有结果");
                return;
            }

            String text = "";
            Iterator<Map.Entry<String, String>> iterator = results.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // Each entry of the lookup is formatted by PoemTextUtil and followed by three
                // newlines before the next one.
                text = text + PoemTextUtil.appendCircledBreaks(entry.getKey(), entry.getValue());
                text = text + "\n\n\n";
            }

            // A result made only of newlines, for example from an empty map, shows "没有结果".
            if (!StringUtils.isEmpty(text.replaceAll("\n", ""))) {
                showTranslationPopup(text);
            } else {
                showTranslationPopup("没有结果");
            }
        }

        if (menu.equals("分享")) {
            UmengAnalytics.onEvent(this, "um_021");
            // A share image already cached for this title and author is reused; otherwise the
            // presenter renders one from the title and body views.
            if (SharePicUtil.cachedImageExists(this.titleView.getText().toString(), this.authorView.getText().toString())) {
                SharePicUtil.shareCachedImage(this, this.titleView.getText().toString(), this.authorView.getText().toString());
            } else {
                poemActions.share(this, this.authorView.getText().toString(), this.poem.getPoemDetails().getType(), this.titleView, this.poemContentView);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the audio button and shows the tip while the presenter downloads the
            // recitation, built from the recitation author field and the poem id; progress then
            // arrives through onStatusLoaded.
            case R.id.btn_audio:
                UmengAnalytics.onEvent(this, "um_012");
                this.audioButton.setVisibility(View.GONE);
                this.audioTipView.setVisibility(View.VISIBLE);
                String audioUrl = "http://song.gushiwen.org/mp3/" + this.poem.getPoemDetails().getLangsongAuthorPY() + "/" + this.poem.getPoemDetails().getId() + ".mp3";
                this.poemActions.downloadAudio(this, audioUrl, this.titleView.getText().toString());
                break;
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_content:
                UmengAnalytics.onEvent(this, "um_013");
                this.selectTab(0);
                break;
            case R.id.tv_favorite:
                // The activated state decides between removing and adding; onToggled updates it
                // once the presenter replies.
                if (this.favoriteButton.isActivated()) {
                    this.poemActions.removeFavorite(this, this.buildFavoriteItem());
                    break;
                } else {
                    UmengAnalytics.onEvent(this, "um_011");
                    this.poemActions.addFavorite(this, this.buildFavoriteItem());
                    break;
                }
            case R.id.tv_fanyi:
                UmengAnalytics.onEvent(this, "um_015");
                this.lastTabId = R.id.tv_fanyi;
                // Both translation tabs share one fetched entry. The first tap fetches it, and
                // onFanYiLoaded then picks tab 1 or tab 2 from lastTabId.
                if (this.translation.isLoaded()) {
                    this.selectTab(2);
                } else {
                    this.poemActions.loadFanyi(this, this.translation.getId());
                    break;
                }
                break;
            case R.id.tv_zhujie:
                UmengAnalytics.onEvent(this, "um_014");
                this.lastTabId = R.id.tv_zhujie;
                if (this.translation.isLoaded()) {
                    this.selectTab(1);
                } else {
                    this.poemActions.loadFanyi(this, translation.getId());
                    break;
                }
                break;
            case R.id.tv_shangxi:
                UmengAnalytics.onEvent(this, "um_017");
                // Appreciation has its own entry and always opens tab 3 once loaded.
                if (this.appreciation.isLoaded()) {
                    this.selectTab(3);
                } else {
                    this.poemActions.loadShangxi(this, this.appreciation.getId());
                    break;
                }
        }

    }

    private void refreshFavoriteState()
    {
        // Queries with a record built the same way as the add and remove requests, so the button
        // matches what they store.
        boolean favorite = (new PoemDao(this)).isFavorite(this.buildFavoriteItem());
        this.favoriteButton.setActivated(favorite);
    }
}
