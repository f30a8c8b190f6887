/*
 * Displays the poem passed in the launch intent as vertical text. It adds a sliding cover showing
 * the author, four text tabs, optional paging for long prose, a hideable bottom bar, favorite
 * toggling, a recitation download with playback and a single-character lookup popup. onCreate
 * binds views, applies reading preferences and fills content and tab state in a fixed order. The
 * zhujie, fanyi and shangxi texts load lazily through PoemDetailPresenter, which reports back
 * through the PoemDetailView callbacks here. Shared fields such as paged, pageCount, currentPage,
 * touchX, barShown and lastTabId tie the touch listeners, paging and tab selection together.
 */
package app.jalmeto.com.poems.poems.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.palette.graphics.Palette;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.favorite.PoemDao;
import app.jalmeto.com.poems.dao.model.FavoriteItem;
import app.jalmeto.com.poems.main.activity.base.BaseActivity;
import app.jalmeto.com.poems.main.config.ReadPrefs;
import app.jalmeto.com.poems.main.event.FavoriteEvent;
import app.jalmeto.com.poems.app.analytics.UmengAnalytics;
import app.jalmeto.com.poems.app.config.glide.CircleTransformation;
import app.jalmeto.com.poems.poems.presenter.PoemDetailPresenter;
import app.jalmeto.com.poems.poems.view.PoemDetailView;
import app.jalmeto.com.poems.poems.model.Poem;
import app.jalmeto.com.poems.poems.model.PoemFanYi;
import app.jalmeto.com.poems.poems.model.PoemShangxi;
import app.jalmeto.com.poems.text.AudioPlayer;
import app.jalmeto.com.poems.text.PoemTextUtil;
import app.jalmeto.com.poems.widget.SlideCoverView;
import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.utils.StatusBarUtils;
import app.zengpu.com.utilskit.utils.StringUtils;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;
import app.zengpu.com.utilskit.widget.prompt.ToastUtils;
import app.zengpu.com.utilskit.widget.textView.SelectableTextView;
import app.zengpu.com.utilskit.widget.textView.VerticalTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PoemDetailVerticalActivity extends BaseActivity implements View.OnClickListener,PoemDetailView ,SlideCoverView.OnOffsetChangedListener, VerticalTextView.CustomActionMenuCallBack {
    private static final String TAG = "PoemDetailVerticalActivity";

    ImageView backButton;
    TextView favoriteView;
    TextView shareView;
    LinearLayout shareFavoriteLayout;
    RelativeLayout topBarLayout;


    ImageView authorHeaderImage;
    TextView authorDynastyView;
    RelativeLayout authorLayout;
    RelativeLayout poemContentLayout;
    TextView titleInvisibleView;
    TextView titleSmallView;
    TextView titleBigView;


    TextView contentTabView;
    TextView zhujieTabView;
    TextView fanyiTabView;
    TextView shangxiTabView;
    RelativeLayout zhujieLayout;
    RelativeLayout fanyiLayout;
    RelativeLayout shangxiLayout;

    TextView pageIndicator;

    VerticalTextView poemContentView;
    VerticalTextView poemZhujieView;
    VerticalTextView poemFanyiView;
    VerticalTextView poemShangxiView;

    CardView coverCard;
    CardView bottomBarCard;
    RelativeLayout audioPlayLayout;
    Button playButton;
    Button pauseButton;
    Button audioButton;
    SeekBar audioSeekBar;
    TextView audioLoadTip;
    SlideCoverView coverSlideView;

    HorizontalScrollView scrollView;
    RelativeLayout rootLayout;

    /**
     * Full display size in pixels, read once in onCreate; turnPage and the content click listener
     * split screenWidth into thirds, and showPopup sizes the popup from both values.
     */
    private int screenWidth, screenHeight;
    /**
     * Filled by splitPages; entry i holds page i + 1, so the current page is read as
     * pageTexts.get(currentPage - 1).
     */
    private List<String> pageTexts; //翻页文本
    private Poem poem;
    /**
     * One PoemFanYi record backs both the zhujie and the fanyi tab; bindPoemLists picks it and
     * onFanYiLoaded replaces it with the loaded copy.
     */
    private PoemFanYi fanyi;
    private PoemShangxi shangxi;

    /**
     * Receives this activity as its view and performs the text loads, audio download and favorite
     * changes whose results arrive in the callbacks below.
     */
    private PoemDetailPresenter actionHelper;
    private AudioPlayer audioPlayer;    //语音播放器

    /**
     * barShown flips only when an animateBarIn animation ends, and barAnimating stays true until
     * then, so setBarVisible drops requests that arrive mid-animation.
     */
    private boolean barShown = false;
    private boolean barAnimating = false;
    /**
     * Pixel distance the bottom card slides vertically; the status bar view and the share/favorite
     * group move half of it, 250.
     */
    private float barOffset = 500;

    /**
     * Holds a view id, R.id.tv_zhujie or R.id.tv_fanyi, not a tab index; the fanyi callbacks use
     * it to choose tab 1 or 2.
     */
    private int lastTabId = 0;  //原文，注释，赏析选中tab

    /**
     * Both are 1-based; splitPages sets pageCount, and it stays 1 when the content is not paged.
     */
    private int pageCount = 1;  //文本原文总页数
    private int currentPage = 1;  //当前页
    private boolean paged = false;  //是否分页

    /**
     * Raw screen x of the last ACTION_UP on the content view, recorded only while paged and read
     * by the click listener that fires after it.
     */
    private int touchX = 0;
    private boolean barVisibleFlag = false;

    /**
     * Starts the activity with a shared-element transition for the given view/name pairs; the poem
     * travels as the serializable "poem" extra that onCreate reads back.
     */
    public static void launch(AppCompatActivity from, Poem poem, Pair<View, String>... pairs) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(from, pairs);
        Intent intent = new Intent(from, PoemDetailVerticalActivity.class);
        intent.putExtra("poem", poem);
        ActivityCompat.startActivity(from, intent, options.toBundle());
    }

    /**
     * Must run before any method that touches a view field; it also routes the four tab labels,
     * back, audio and favorite clicks to onClick, while shareView gets no listener here.
     */
    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        favoriteView = (TextView) findViewById(R.id.tv_favorite);
        shareView = (TextView) findViewById(R.id.tv_share);
        shareFavoriteLayout = (LinearLayout) findViewById(R.id.ll_share_favorite);
        topBarLayout = (RelativeLayout) findViewById(R.id.rl_topbar);
        authorHeaderImage = (ImageView) findViewById(R.id.civ_header);
        authorDynastyView = (TextView) findViewById(R.id.tv_author_v);
        authorLayout = (RelativeLayout) findViewById(R.id.rl_author);
        poemContentLayout = (RelativeLayout) findViewById(R.id.rl_poem_content);
        titleInvisibleView = (TextView) findViewById(R.id.tv_poem_title_invisible);
        titleSmallView = (TextView) findViewById(R.id.tv_poem_title_small);
        titleBigView = (TextView) findViewById(R.id.tv_poem_title_big);
        contentTabView = (TextView) findViewById(R.id.tv_content);
        zhujieTabView = (TextView) findViewById(R.id.tv_zhujie);
        fanyiTabView = (TextView) findViewById(R.id.tv_fanyi);
        shangxiTabView = (TextView) findViewById(R.id.tv_shangxi);
        zhujieLayout = (RelativeLayout) findViewById(R.id.rl_zhujie);
        fanyiLayout = (RelativeLayout) findViewById(R.id.rl_fanyi);
        shangxiLayout = (RelativeLayout) findViewById(R.id.rl_shangxi);
        pageIndicator = (TextView) findViewById(R.id.tv_poem_page);
        poemContentView = (VerticalTextView) findViewById(R.id.tv_poem_content);
        poemZhujieView = (VerticalTextView) findViewById(R.id.tv_poem_zhujie);
        poemFanyiView = (VerticalTextView) findViewById(R.id.tv_poem_fanyi);
        poemShangxiView = (VerticalTextView) findViewById(R.id.tv_poem_shangxi);
        coverCard = (CardView) findViewById(R.id.cv_cover);
        bottomBarCard = (CardView) findViewById(R.id.cv_bottom_bar);
        audioPlayLayout = (RelativeLayout) findViewById(R.id.rl_audio_play);
        playButton = (Button) findViewById(R.id.btn_play);
        pauseButton = (Button) findViewById(R.id.btn_pause);
        audioButton = (Button) findViewById(R.id.btn_audio);
        audioSeekBar = (SeekBar) findViewById(R.id.sb_bar);
        audioLoadTip = (TextView) findViewById(R.id.tv_audio_load_tip);
        coverSlideView = (SlideCoverView) findViewById(R.id.scv_cover);
        scrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);

        contentTabView.setOnClickListener(this);
        zhujieTabView.setOnClickListener(this);
        fanyiTabView.setOnClickListener(this);
        shangxiTabView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        favoriteView.setOnClickListener(this);

    }

    /**
     * Copies the reading preferences (direction, size in dp, line and character spacing,
     * underline) onto the four vertical text views. Only poemContentView gets the selection action
     * menu. The other three also get gravity toward the reading start, left for left-to-right and
     * right otherwise, while the content view's gravity is set in populatePoem and only when
     * paged.
     */
    private void applyTextStyles() {
        //设置滑动方向（左到右、右到左）
        coverSlideView.setLeftToRight(ReadPrefs.isLeftToRight());

        ReadPrefs.getTextSize();
        poemContentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ReadPrefs.getTextSize());
        poemFanyiView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ReadPrefs.getTextSize());
        poemZhujieView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ReadPrefs.getTextSize());
        poemShangxiView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ReadPrefs.getTextSize());

        poemContentView.setLeftToRight(ReadPrefs.isLeftToRight())
                .setLineSpacing((float) ReadPrefs.getLineSpacing())
                .setCharSpacing((float) ReadPrefs.getCharSpacing())
                .setUnderline(ReadPrefs.isUnderline())
                .setShowActionMenu(true)
                .setUnderlineColor(getResources().getColor(R.color.colorAccent))
                .setUnderlineWidth(0.5f)
                .setUnderlineOffset(3f)
                .setTextHighlightColor(getResources().getColor(R.color.colorAccent));
        poemFanyiView.setLeftToRight(ReadPrefs.isLeftToRight())
                .setLineSpacing((float) ReadPrefs.getLineSpacing())
                .setCharSpacing((float) ReadPrefs.getCharSpacing())
                .setUnderline(ReadPrefs.isUnderline())
                .setShowActionMenu(false)
                .setUnderlineColor(getResources().getColor(R.color.colorAccent))
                .setUnderlineWidth(0.5f)
                .setUnderlineOffset(3f)
                .setTextHighlightColor(getResources().getColor(R.color.colorAccent))
                .setGravity((ReadPrefs.isLeftToRight() ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);

        poemZhujieView.setLeftToRight(ReadPrefs.isLeftToRight())
                .setLineSpacing((float) ReadPrefs.getLineSpacing())
                .setCharSpacing((float) ReadPrefs.getCharSpacing())
                .setUnderline(ReadPrefs.isUnderline())
                .setShowActionMenu(false)
                .setUnderlineColor(getResources().getColor(R.color.colorAccent))
                .setUnderlineWidth(0.5f)
                .setUnderlineOffset(3f)
                .setTextHighlightColor(getResources().getColor(R.color.colorAccent))
                .setGravity((ReadPrefs.isLeftToRight() ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);

        poemShangxiView.setLeftToRight(ReadPrefs.isLeftToRight())
                .setLineSpacing((float) ReadPrefs.getLineSpacing())
                .setCharSpacing((float) ReadPrefs.getCharSpacing())
                .setUnderline(ReadPrefs.isUnderline())
                .setShowActionMenu(false)
                .setUnderlineColor(getResources().getColor(R.color.colorAccent))
                .setUnderlineWidth(0.5f)
                .setUnderlineOffset(3f)
                .setTextHighlightColor(getResources().getColor(R.color.colorAccent))
                .setGravity((ReadPrefs.isLeftToRight() ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
    }

    /**
     * Pushes the top bar and the back button below the status bar by editing their margin params
     * in place before the first layout pass.
     */
    private void applyStatusBarMargin() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topBarLayout.getLayoutParams();
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this);

        ViewGroup.MarginLayoutParams backParams = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
        backParams.topMargin = StatusBarUtils.getStatusBarHeight(this);
    }

    /**
     * Both cards are passed coverCard's elevation; only the last flag differs between them.
     */
    private void initCovers() {
        applyCardScale(coverCard, (int) coverCard.getCardElevation(), false);
        applyCardScale(bottomBarCard, (int) coverCard.getCardElevation(), true);

        setCardRadius(coverCard);
        setCardRadius(bottomBarCard);
    }

    /**
     * Fills the titles, author line, avatar and content text, and decides whether the content is
     * paged. It sets paged, pageTexts, pageCount and currentPage, which bindPoemLists and
     * selectTab read afterwards, so it must run before them.
     */
    private void populatePoem() {
        if (poem != null) {
            String nameStr = poem.getPoemDetails().getNameStr();
            String type = poem.getPoemDetails().getType();
            // An empty name shows as "NULL"; the same cleaned title goes to all three title views,
            // and selectTab later builds tab titles from titleBigView.
            titleInvisibleView.setText(PoemTextUtil.cleanTitle(StringUtils.isEmpty(nameStr) ? "NULL" : nameStr));
            titleSmallView.setText(PoemTextUtil.cleanTitle(StringUtils.isEmpty(nameStr) ? "NULL" : nameStr));
            titleBigView.setText(PoemTextUtil.cleanTitle(StringUtils.isEmpty(nameStr) ? "NULL" : nameStr));
            authorDynastyView.setText("[" + poem.getPoemDetails().getChaodai() + "] " + poem.getPoemDetails().getAuthor());
            // A 曲 whose name contains 杂剧 or 戏文 is treated as 文言文, both locally and in the poem
            // details, which makes it eligible for paging below and changes the punctuation
            // conversion type.
            if (type.equals("曲") && (nameStr.contains("杂剧") || nameStr.contains("戏文"))) {
                type = "文言文";
                poem.getPoemDetails().setType("文言文");
            }
            // The avatar loads asynchronously; whether it succeeds or falls back to the launcher
            // icon, the author panel background takes that bitmap's dominant color.
            final String uri = "http://img.gushiwen.org/authorImg/" + poem.getPoemAuthor().getPic() + ".jpg";
            Glide.with(this).load(uri).asBitmap()
                  .placeholder(R.mipmap.ic_launcher).transform(new CircleTransformation(this)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                    authorHeaderImage.setImageBitmap(bitmap);
                    int dominantColor = extractDominantColor(bitmap);
                    authorLayout.setBackgroundColor(dominantColor);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    authorHeaderImage.setImageResource(R.mipmap.ic_launcher);
                    int dominantColor = extractDominantColor(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                    authorLayout.setBackgroundColor(dominantColor);
                }
            });
            String verticalText = PoemTextUtil.convertVerticalPunctuation(poem.getPoemDetails().getCont(), type);
            // Paging applies to any type other than 诗, 词 and 曲 whose converted text exceeds 650
            // characters; for example a 700-character 文言文 text is split, while a 700-character 诗
            // is shown whole.
            if (!type.equals("诗") && !type.equals("词")
                  && !type.equals("曲") && verticalText.length() > 650) {
                paged = true;
                splitPages(verticalText);
                currentPage = 1;
                // Paged text opens at page 1, pageTexts index 0, with gravity toward the reading
                // start side.
                poemContentView.setGravity((ReadPrefs.isLeftToRight() ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
                poemContentView.setText(pageTexts.get(0));
            } else {
                paged = false;
                poemContentView.setText(verticalText);
            }
        }

        // For right-to-left reading the small title moves to the right and the share/favorite
        // group to the left of the top bar; this block runs even when poem is null.
        if (!ReadPrefs.isLeftToRight()) {
            //调整标题，分享，收藏
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleSmallView.getLayoutParams();
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,R.id.rl_topbar);
            titleParams.topMargin = (int) getResources().getDimension(R.dimen.x30);
            titleParams.leftMargin = (int) getResources().getDimension(R.dimen.x50);
            titleParams.rightMargin = (int) getResources().getDimension(R.dimen.x50);
            titleSmallView.setLayoutParams(titleParams);
            titleSmallView.setGravity(Gravity.RIGHT);

            RelativeLayout.LayoutParams shareFavoriteParams = (RelativeLayout.LayoutParams) shareFavoriteLayout.getLayoutParams();
            shareFavoriteParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,R.id.rl_topbar);
            shareFavoriteParams.topMargin = (int) getResources().getDimension(R.dimen.x40);
            shareFavoriteParams.leftMargin = (int) getResources().getDimension(R.dimen.x50);
            shareFavoriteParams.rightMargin = (int) getResources().getDimension(R.dimen.x50);
            shareFavoriteLayout.setLayoutParams(shareFavoriteParams);
        }
        // The content view's action menu callback and the cover offset listener are registered
        // here rather than in setupListeners.
        poemContentView.setCustomActionMenuCallBack(this);
        coverSlideView.setOnOffsetChangedListener(this);
    }

    /**
     * Picks the fanyi and shangxi records, hides the tabs that have none, sets up the page
     * indicator and opens tab 0 with both cover scroll flags on. It reads paged and pageCount, so
     * populatePoem must have run first.
     */
    private void bindPoemLists() {
        List<PoemFanYi> fanyiList = poem.getPoemFanYiList();
        if (fanyiList == null || (fanyiList != null && fanyiList.size() == 0)) {
            zhujieLayout.setVisibility(View.GONE);
            fanyiLayout.setVisibility(View.GONE);
        } else {
            zhujieLayout.setVisibility(View.VISIBLE);
            fanyiLayout.setVisibility(View.VISIBLE);
            // Prefers the first record whose name contains 译文 and otherwise falls back to the
            // first in the list.
            for (PoemFanYi fanyi : fanyiList) {
                if (fanyi.getNameStr().contains("译文")) {
                    this.fanyi = fanyi;
                    break;
                }
            }
            if (this.fanyi == null) {
                this.fanyi = fanyiList.get(0);
            }
        }

        List<PoemShangxi> shangxiList = poem.getPoemShangxiList();
        if (shangxiList == null || (shangxiList != null && shangxiList.size() == 0)) {
            shangxiLayout.setVisibility(View.GONE);
        } else {
            shangxiLayout.setVisibility(View.VISIBLE);
            // Prefers the first record whose name contains 赏析 and otherwise falls back to the
            // first in the list.
            for (PoemShangxi shangxi : shangxiList) {
                if (shangxi.getNameStr().contains("赏析")) {
                    this.shangxi = shangxi;
                    break;
                }
            }
            if (this.shangxi == null) {
                this.shangxi = shangxiList.get(0);
            }
        }

        // When none of the three extra tabs is available, the whole bottom bar card is hidden.
        if (zhujieLayout.getVisibility() == View.GONE && fanyiLayout.getVisibility() == View.GONE && shangxiLayout.getVisibility() == View.GONE) {
            bottomBarCard.setVisibility(View.GONE);
        }

        if (!paged) {
            pageIndicator.setVisibility(View.GONE);
        } else {
            // Initial indicator text, for example "•1/3•" for three pages.
            String page = "•"+"1/"+pageCount+"•";
            pageIndicator.setText(page);
        }
        selectTab(0, true, true);
        updateFavoriteState();
    }

    /**
     * Opens a PoemDao on each call and asks it about the item from buildFavoriteItem; the answer
     * is kept as favoriteView's activated state, which onClick reads to choose between add and
     * remove.
     */
    private void updateFavoriteState() {
        PoemDao poemDao = new PoemDao(this);
        boolean isFavorite = poemDao.isFavorite(buildFavoriteItem());

        favoriteView.setActivated(isFavorite);
    }

    /**
     * Builds the record used for the favorite lookup, add, remove and the removal event: name,
     * author, type 1, the poem details id, and a snippet of the opening sentences.
     */
    private FavoriteItem buildFavoriteItem() {
        FavoriteItem favoriteItem = new FavoriteItem();
        favoriteItem.setName(poem.getPoemDetails().getNameStr());
        favoriteItem.setAuthor(poem.getPoemDetails().getAuthor());

        String poemContent = PoemTextUtil.formatPoemText(poem.getPoemDetails().getCont(), poem.getPoemDetails().getType());
        String cont = "";
        // Splits the formatted text on 。 and keeps at most two sentences, each re-terminated;
        // "A。B。C。" gives "A。B。", and text with no 。 such as "A" gives "A。".
        String[] arrs = poemContent.split("。");
        if(arrs.length>1){
            cont = arrs[0]+"。"+arrs[1]+"。";
        }else{
            cont = arrs[0]+"。";
        }
        // Removes line breaks, ASCII spaces and pairs of ideographic spaces from the snippet; a
        // lone ideographic space is kept.
        cont=cont.replace("\n","").replace(" ","").replace("\u3000\u3000","");

        favoriteItem.setCont(cont);

        favoriteItem.setType(1);
        favoriteItem.setTypeId(poem.getPoemDetails().getId());
        return favoriteItem;
    }

    @Override
    public void onPoemLoaded(Poem poem) {
    }

    /**
     * Builds a palette of at most 24 colors from the bitmap and returns the dominant swatch's RGB,
     * or colorPrimaryDark when there is no dominant swatch.
     */
    private int extractDominantColor(Bitmap bitmap) {
        Palette palette = Palette.generate(bitmap, 24);
        if (palette != null && palette.getDominantSwatch() != null) {
            return palette.getDominantSwatch().getRgb();
        }
        return getResources().getColor(R.color.colorPrimaryDark);
    }

    /**
     * Cross-fades the author panel in and the poem panel out as the cover slides; offsetFactor 0.3
     * gives author alpha 0.3 and content alpha 0.7. Tabs, favorite and share stay enabled only
     * while offsetFactor is at most 0.1.
     */
    @Override
    public void onOffsetChanged(float offsetFactor) {
        LogUtils.debug(TAG, "offsetFactor： " + offsetFactor);
        authorLayout.setAlpha(offsetFactor);
        poemContentLayout.setAlpha(1 - offsetFactor);

        boolean enabled = offsetFactor <= 0.1;

        setTabsEnabled(enabled);
    }

    /**
     * Index 0 to 3 selects the content, zhujie, fanyi or shangxi tab: its label is selected and
     * tinted colorAccent, its text view is shown and the other three are gone. The two cover flags
     * are written only when they differ from the current value.
     */
    private void selectTab(int index, boolean initScroll, boolean fullScroll) {
        if (initScroll != coverSlideView.isInitScroll()) {
            coverSlideView.setInitScroll(initScroll);
        }
        if (fullScroll != coverSlideView.isFullScroll()) {
            coverSlideView.setFullScroll(fullScroll);
        }
        contentTabView.setSelected(index == 0);
        zhujieTabView.setSelected(index == 1);
        fanyiTabView.setSelected(index == 2);
        shangxiTabView.setSelected(index == 3);


        contentTabView.setTextColor(getResources().getColor(index == 0 ? R.color.colorAccent : R.color.color_poem_content));
        zhujieTabView.setTextColor(getResources().getColor(index == 1 ? R.color.colorAccent : R.color.color_poem_content));
        fanyiTabView.setTextColor(getResources().getColor(index == 2 ? R.color.colorAccent : R.color.color_poem_content));
        shangxiTabView.setTextColor(getResources().getColor(index == 3 ? R.color.colorAccent : R.color.color_poem_content));

        poemContentView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        poemZhujieView.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        poemFanyiView.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        poemShangxiView.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
        // The page indicator belongs to the content tab, so when paged it shows only on tab 0;
        // unpaged, it stays gone from bindPoemLists.
        if (paged) {
            pageIndicator.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        }
        String title = titleBigView.getText().toString();
        // The small title gets a per-tab suffix built from titleBigView, so repeated switches do
        // not stack suffixes.
        titleSmallView.setText(index == 0 ? title : (index == 1 ? title + " 注解" : (index == 2 ? title + " 译文" : title + " 赏析")));
    }

    private void splitPages(String poemTxet) {
        if (pageTexts == null) {
            pageTexts = new ArrayList<>();
        } else {
            pageTexts.clear();
        }
        String[] subText = poemTxet.split("\n");
        if (subText.length < 3) {
            pageTexts.add(poemTxet);
        } else {
            // The first page starts with a line break because tempText is seeded with one; later
            // pages start empty.
            String tempText = "\n";
            for (int i = 0; i < subText.length; i++) {
                LogUtils.debug(TAG, "sub text : " + subText[i]);
                if (tempText.length() > 325 && (tempText + subText[i]).length() > 650) {
                    pageTexts.add(tempText);
                    tempText = "";
                }
                tempText = tempText + subText[i] + "\n";
                // The last line closes the final page, so nothing is left behind in tempText.
                if (i == subText.length - 1) {
                    pageTexts.add(tempText);
                }
            }
        }
        pageCount = pageTexts.size();
    }

    /**
     * A tab click shows the tab at once if its text is loaded, otherwise asks the presenter to
     * load it, and the matching load callback then opens the tab. Zhujie and fanyi share one
     * record, so lastTabId remembers which of the two to open when it arrives.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_content:
                UmengAnalytics.onEvent(this,"um_013");
                selectTab(0, false, true);
                break;
            case R.id.tv_zhujie:
                UmengAnalytics.onEvent(this,"um_014");
                lastTabId = R.id.tv_zhujie;
                if (fanyi.isLoaded()) {
                    selectTab(1, false, true);
                } else {
                    actionHelper.loadFanyi(this, fanyi.getId());
                }
                break;
            case R.id.tv_fanyi:
                UmengAnalytics.onEvent(this,"um_015");
                lastTabId = R.id.tv_fanyi;
                if (fanyi.isLoaded()) {
                    selectTab(2, false, true);
                } else {
                    actionHelper.loadFanyi(this, fanyi.getId());
                }
                break;
            case R.id.tv_shangxi:
                // Shangxi leaves lastTabId alone because its callbacks select tab 3 directly.
                UmengAnalytics.onEvent(this,"um_017");
                if (shangxi.isLoaded()) {
                    selectTab(3, false, true);
                } else {
                    actionHelper.loadShangxi(this, shangxi.getId());
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_audio:
                UmengAnalytics.onEvent(this,"um_012");
                // Clears the cover's initial-scroll flag, swaps the audio button for the progress
                // tip and starts downloading the recitation mp3 addressed by the reader pinyin
                // field and poem id, named after the title; progress returns through
                // onStatusLoaded.
                coverSlideView.setInitScroll(false);
                audioButton.setVisibility(View.GONE);
                audioLoadTip.setVisibility(View.VISIBLE);
                String url = "http://song.gushiwen.org/mp3/" + poem.getPoemDetails().getLangsongAuthorPY() + "/" + poem.getPoemDetails().getId() + ".mp3";
                actionHelper.downloadAudio(this, url, titleInvisibleView.getText().toString());
                break;
            case R.id.tv_favorite:
                // An activated favoriteView marks the poem as a favorite, so the click removes it;
                // the outcome arrives in onToggled.
                if (favoriteView.isActivated()) {
                    actionHelper.removeFavorite(this, buildFavoriteItem());
                } else {
                    UmengAnalytics.onEvent(this,"um_011");
                    actionHelper.addFavorite(this, buildFavoriteItem());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Slides target on translationY over 300 ms only when the move matches the state: downward (to
     * > from) while barShown is false, upward while it is true. It sets barAnimating, and at the
     * end flips barShown and clears barAnimating. When barShown returns to false on KitKat and
     * older, the bottom card is parked at 1.1 times its elevation.
     */
    private void animateBarIn(View target, float from, float to) {
        boolean whileHidden = !barShown && to - from > 0;
        boolean whileShown = barShown && to - from < 0;

        if (whileHidden || whileShown) {
            barAnimating = true;
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", from, to);
            animator.setDuration(300);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    barShown = !barShown;
                    barAnimating = false;

                    if (!barShown) {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                            bottomBarCard.setTranslationY(bottomBarCard.getCardElevation() * 1.1f);
                        }
                    }
                }
            });
        }
    }

    /**
     * Same 300 ms translationY slide with the opposite direction rule: upward while barShown is
     * false, downward while true. It reads barShown before animateBarIn's end flips it, and
     * changes no state itself.
     */
    private void animateBarOut(View target, float from, float to) {
        boolean whileHidden = !barShown && to - from < 0;
        boolean whileShown = barShown && to - from > 0;

        if (whileHidden || whileShown) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", from, to);
            animator.setDuration(300);
            animator.start();
        }
    }

    /**
     * Unconditional 300 ms translationX slide, used for the share/favorite group.
     */
    private void animateTranslationX(View target, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", from, to);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * true slides the bottom card down by barOffset, then either lifts statusBar by half of it on
     * KitKat and older or sets the window fullscreen, and shifts the share/favorite group sideways
     * by half; false runs the reverse moves. Requests are dropped while an animation runs or when
     * barShown already matches, so setBarVisible(true) with barShown true does nothing.
     */
    private void setBarVisible(boolean visible) {
        if (visible) {
            if (barAnimating || barShown) {
                return;
            }
            animateBarIn(bottomBarCard, 0, barOffset);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                animateBarOut(statusBar, 0, -barOffset / 2);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // The sideways shift is +250 for left-to-right reading and -250 otherwise.
            animateTranslationX(shareFavoriteLayout, 0, (ReadPrefs.isLeftToRight() ? barOffset : -barOffset) / 2);
        } else {
            if (barAnimating || !barShown) {
                return;
            }
            animateBarIn(bottomBarCard, barOffset, 0);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                animateBarOut(statusBar, -barOffset / 2, 0);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            animateTranslationX(shareFavoriteLayout, (ReadPrefs.isLeftToRight() ? barOffset : -barOffset) / 2, 0);
        }
    }

    /**
     * Splits the screen into thirds by touchX. In left-to-right mode the right third (x at least
     * 2/3 of the width) goes forward and the left third back; right-to-left mode swaps them. With
     * width 1080, x = 800 goes forward in left-to-right and back otherwise, and x = 500 turns no
     * page. At either end a toast is shown instead.
     */
    private void turnPage(int touchX) {
        if (ReadPrefs.isLeftToRight()) {
            if (touchX >= screenWidth * 2 / 3) {
                if (currentPage == pageCount) {
                    ToastUtils.show(this, "已是最后一页");
                } else {
                    currentPage++;
                    // Shows the new page, turns the cover's full scroll back on, refreshes the
                    // indicator and requests layout for the new text.
                    poemContentView.setText(pageTexts.get(currentPage - 1));
                    coverSlideView.setFullScroll(true);
                    pageIndicator.setText("•" + currentPage + "/" + pageCount + "•");
                    poemContentView.requestLayout();
                }
            }
            if (touchX <= screenWidth / 3) {
                if (currentPage == 1) {
                    ToastUtils.show(this, "已是第一页");
                } else {
                    currentPage--;
                    poemContentView.setText(pageTexts.get(currentPage - 1));
                    coverSlideView.setFullScroll(true);
                    pageIndicator.setText("•" + currentPage + "/" + pageCount + "•");
                    poemContentView.requestLayout();
                }
            }
        } else {
            if (touchX <= screenWidth / 3) {
                if (currentPage == pageCount) {
                    ToastUtils.show(this, "已是最后一页");
                } else {
                    currentPage++;
                    poemContentView.setText(pageTexts.get(currentPage - 1));
                    coverSlideView.setFullScroll(true);
                    pageIndicator.setText("•" + currentPage + "/" + pageCount + "•");
                    poemContentView.requestLayout();
                }
            }
            if (touchX >= screenWidth * 2 / 3) {
                if (currentPage == 1) {
                    ToastUtils.show(this, "已是第一页");
                } else {
                    currentPage--;
                    poemContentView.setText(pageTexts.get(currentPage - 1));
                    coverSlideView.setFullScroll(true);
                    pageIndicator.setText("•" + currentPage + "/" + pageCount + "•");
                    poemContentView.requestLayout();
                }
            }
        }
    }

    /**
     * Records the requested value in barVisibleFlag even when setBarVisible drops the request.
     */
    private void toggleBar(boolean v) {
        this.setBarVisible(v);
        this.barVisibleFlag = v;
    }

    /**
     * Called from onFanYiLoaded to fill both the zhujie and the fanyi views from one loaded text;
     * split with limit 2 leaves any later 注释 inside the zhujie part.
     */
    private void showAnnotatedText(String text) {
        if (text.contains("注释")) {
            // Text before the first 注释 goes to fanyi and all of the text after it to zhujie.
            String[] poemFanyiList = text.split("注释", 2);
            poemZhujieView.setText(poemFanyiList[1]);
            poemFanyiView.setText(poemFanyiList[0]);
        } else {
            // Without the marker, the zhujie tab gets the placeholder "暂无注解" and the whole text
            // goes to fanyi.
            poemZhujieView.setText("暂无注解");
            poemFanyiView.setText(text);
        }
    }
    /**
     * Applies enabled to the four tabs plus favorite and share, writing only the views whose state
     * differs.
     */
    private void setTabsEnabled(boolean enabled) {
        if (contentTabView.isEnabled() != enabled) {
            contentTabView.setEnabled(enabled);
        }
        if (zhujieTabView.isEnabled() != enabled) {
            zhujieTabView.setEnabled(enabled);
        }
        if (fanyiTabView.isEnabled() != enabled) {
            fanyiTabView.setEnabled(enabled);
        }
        if (shangxiTabView.isEnabled() != enabled) {
            shangxiTabView.setEnabled(enabled);
        }
        if (favoriteView.isEnabled() != enabled) {
            favoriteView.setEnabled(enabled);
        }
        if (shareView.isEnabled() != enabled) {
            shareView.setEnabled(enabled);
        }
    }

    /**
     * Dismisses the loading dialog. For a fanyi or shangxi load it fills the affected views with
     * "好像出问题了哦" and still opens the tab, zhujie or fanyi by lastTabId; for any other type it
     * toasts text.
     */
    @Override
    public void onTextLoaded(String text, boolean success, String type) {
        LoadingDialog.dismiss();
        if (type.equals("fanyi")) {
            poemZhujieView.setText("好像出问题了哦");
            poemFanyiView.setText("好像出问题了哦");
            selectTab(lastTabId == R.id.tv_zhujie ? 1 : 2, false, true);
        } else if (type.equals("shangxi")) {
            poemShangxiView.setText("好像出问题了哦");
            selectTab(3, false, true);
        } else {
            ToastUtils.show(this, text);
        }
    }

    /**
     * Stores the loaded record and marks it loaded so later tab clicks skip the presenter. It
     * converts the punctuation with type 文言文 whatever the poem's type, splits the text into zhujie
     * and fanyi, and opens the tab chosen by lastTabId.
     */
    @Override
    public void onFanYiLoaded(PoemFanYi fanyi) {
        LoadingDialog.dismiss();
        this.fanyi = fanyi;
        this.fanyi.setLoaded(true);
        showAnnotatedText(PoemTextUtil.convertVerticalPunctuation(fanyi.getCont(),"文言文"));
        selectTab(lastTabId == R.id.tv_zhujie ? 1 : 2, false, true);
    }

    /**
     * Stores and marks the loaded record so later clicks skip the presenter, converts its
     * punctuation with type 文言文 and opens tab 3.
     */
    @Override
    public void onShangxiLoaded(PoemShangxi shangxi) {
        LoadingDialog.dismiss();
        this.shangxi = shangxi;
        this.shangxi.setLoaded(true);
        poemShangxiView.setText(PoemTextUtil.convertVerticalPunctuation(shangxi.getCont(),"文言文"));
        LogUtils.debug(TAG, " 赏析  " + poemShangxiView.getText());
        selectTab(3, false, true);
    }

    @Override
    public void onError(String error) {

    }

    /**
     * toggled true reports an add and false a removal; result says whether it succeeded.
     * favoriteView ends activated after a successful add or a failed removal. A successful add
     * posts FavoriteEvent(false, null); a successful removal posts FavoriteEvent(true, item)
     * carrying the removed record.
     */
    @Override
    public void onToggled(boolean toggled, boolean result) {
        LoadingDialog.dismiss();
        String info = "";
        if (toggled) {
            info = result ? "收藏成功" : "收藏失败";
            if (result) {
                EventBus.getDefault().post(new FavoriteEvent(false, null));
            }
            favoriteView.setActivated(result);
        } else {
            info = result ? "取消收藏成功" : "取消收藏失败";
            favoriteView.setActivated(!result);
            if (result) {
                EventBus.getDefault().post(new FavoriteEvent(true, buildFavoriteItem()));
            }
        }
        ToastUtils.show(this, info);
    }

    /**
     * Called repeatedly during the audio download and ignored once the activity is finishing.
     * Completion creates an AudioPlayer for the downloaded url, bound to the seek bar and
     * play/pause buttons, and starts it. A url equal to "下载失败" marks failure and brings the audio
     * button back for a retry; anything else shows the percent, such as "正在准备朗诵...40%".
     */
    @Override
    public void onStatusLoaded(boolean isComplete, int percent, String url) {
        LogUtils.debug(TAG, "下载 isComplete： " + isComplete + "  percent: " + percent);
        if (!isFinishing()) {
            if (isComplete) {
                audioLoadTip.setVisibility(View.GONE);
                audioPlayer = new AudioPlayer(this, url, audioSeekBar, playButton, pauseButton);
                audioPlayer.start();
            } else if (!StringUtils.isEmpty(url) && url.equals("下载失败")) {
                audioLoadTip.setText("朗诵出现问题，请重试");
                audioButton.setVisibility(View.VISIBLE);
            } else {
                String temp = "正在准备朗诵..." + percent + "%";
                audioLoadTip.setText(temp);
            }
        }
    }

    /**
     * Sets a black menu background at alpha 0xbb and adds one custom item, 翻译, which
     * onActionItemClicked handles.
     */
    @Override
    public boolean onCreateActionMenu(VerticalTextView.ActionMenu am) {
        am.setActionMenuBgColor(0xbb000000);
        List<String> menuItems = new ArrayList<>();
        menuItems.add("翻译");
        am.addCustomMenuItems(menuItems);
        return false;
    }

    /**
     * 全选 and 复制 only log an analytics event. For 翻译, spaces are stripped and the selection is
     * looked up through dbHelper only when it has 1 to 4 characters; each entry of the returned
     * map is formatted with PoemTextUtil.appendCircledBreaks and followed by three line breaks. An
     * empty or longer selection, a null map or output of only line breaks shows "没有结果".
     */
    @Override
    public void onActionItemClicked(String menuItem, String selectedText) {
        if (menuItem.equals("全选")) {
            UmengAnalytics.onEvent(this,"um_018");
        }
        if (menuItem.equals("复制")) {
            UmengAnalytics.onEvent(this,"um_019");
        }
        if (menuItem.equals("翻译")) {
            UmengAnalytics.onEvent(this,"um_020");
            selectedText = selectedText.replaceAll(" ", "");
            if (StringUtils.isEmpty(selectedText) || selectedText.length() > 4) {
                showPopup("没有结果");
            } else {
                Map<String, String> map = dbHelper.lookup(selectedText);
                if (map == null) {
                    showPopup("没有结果");
                } else {
                    String result = "";
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        result = result + PoemTextUtil.appendCircledBreaks(entry.getKey(), entry.getValue());
                        result = result + "\n\n\n";
                    }
                    if (StringUtils.isEmpty(result.replaceAll("\n", ""))) {
                        showPopup("没有结果");
                    } else {
                        showPopup(result);
                    }
                }
            }
        }
    }

    /**
     * Shows content in a focusable PopupWindow 3/4 of the screen wide, anchored top-right 10 px
     * from the edge and two top-bar heights down, with height equal to the screen minus three
     * top-bar heights minus the bottom card. With screen height 1920, top bar 120 plus 60 margin
     * (180) and bottom card 150, the height is 1920 - 540 - 150 = 1230 and the y offset 360. It
     * relies on measured heights from a completed layout.
     */
    private void showPopup(String content) {
        RelativeLayout.MarginLayoutParams lp = (RelativeLayout.MarginLayoutParams) topBarLayout.getLayoutParams();
        int topMarginHeight = topBarLayout.getMeasuredHeight() + lp.topMargin;
        View view = getLayoutInflater().inflate(R.layout.dialog_hanzi_fanyi, null, false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        final SelectableTextView textView = (SelectableTextView) view.findViewById(R.id.tv_content);
        textView.setText(content);
        // The no-result message is centered and not justified.
        if (content.contains("没有结果")) {
            textView.setTextJustify(false);
            textView.setGravity(Gravity.CENTER);
        }
        int width = screenWidth * 3 / 4;
        int height = screenHeight - topMarginHeight * 3 - bottomBarCard.getMeasuredHeight();
        final PopupWindow popupWindow = new PopupWindow(view, width, height, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // The fully transparent background drawable lets the inflated layout's own background
        // show.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.PopWindowAnimationFadeRightIn);
        popupWindow.showAtLocation(topBarLayout, Gravity.TOP | Gravity.RIGHT, 10, topMarginHeight * 2);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * The window flags let the activity show over the lock screen and are added before
     * super.onCreate. The rest runs in dependency order: views are bound before being styled and
     * filled, populatePoem sets the paging state before bindPoemLists opens the first tab, and
     * setupListeners comes last. openHanziDatabase here pairs with closeDatabase in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poem_detail_vertical);
        openHanziDatabase();
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Screen size comes from the default display and is not updated afterwards.
        screenWidth = manager.getDefaultDisplay().getWidth();
        screenHeight = manager.getDefaultDisplay().getHeight();
        poem = (Poem) getIntent().getSerializableExtra("poem");
        actionHelper = new PoemDetailPresenter(this);
        bindViews();
        applyStatusBarMargin();
        initCovers();
        applyTextStyles();
        populatePoem();
        updateAudioVisibility();
        bindPoemLists();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Closes the database opened in onCreate, and stops the player only if one was created and the
     * poem has a non-empty reader field.
     */
    @Override
    protected void onDestroy() {
        closeDatabase();
        if (audioPlayer != null && !StringUtils.isEmpty(poem.getPoemDetails().getLangsongAuthor())) {
            audioPlayer.stop();
        }
        super.onDestroy();
    }

    /**
     * One click listener serves all four text views, and every click first clears the cover's
     * initial and full scroll flags. On the paged content view the tap goes to turnPage and
     * toggles the bar only in the middle third; anywhere else it toggles the bar.
     */
    private void setupListeners() {
        View.OnClickListener contentClickListener = new View.OnClickListener() {
            @SuppressWarnings("all")
            @Override
            public void onClick(View v) {
                if (coverSlideView.isInitScroll()) {
                    coverSlideView.setInitScroll(false);
                }
                if (coverSlideView.isFullScroll()) {
                    coverSlideView.setFullScroll(false);
                }
                if (v.getId() == R.id.tv_poem_content) {
                    if (paged) {
                        // 点击左右两侧翻页，点击中间切换底栏
                        turnPage(touchX);
                        if (touchX > screenWidth / 3 && touchX < screenWidth * 2 / 3) {
                            toggleBar(!barShown);
                        }
                    } else {
                        toggleBar(!barShown);
                    }
                } else {
                    toggleBar(!barShown);
                }
            }
        };
        poemContentView.setOnClickListener(contentClickListener);
        poemZhujieView.setOnClickListener(contentClickListener);
        poemFanyiView.setOnClickListener(contentClickListener);
        poemShangxiView.setOnClickListener(contentClickListener);
        // The touch listener records touchX before the view handles the ACTION_UP that leads to
        // the click, so the click listener reads the current position; returning the view's own
        // onTouchEvent result keeps clicking and text selection working.
        poemContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (coverSlideView.isInitScroll()) {
                    coverSlideView.setInitScroll(false);
                }
                if (coverSlideView.isFullScroll()) {
                    coverSlideView.setFullScroll(false);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (paged) {
                        touchX = (int) event.getRawX();
                    }
                }
                return poemContentView.onTouchEvent(event);
            }
        });
    }
    /**
     * Shows the audio area only when the poem details have a non-empty reader field.
     */
    private void updateAudioVisibility() {
        LogUtils.debug(TAG, " author  " + poem.getLangsongAuthor());
        boolean hasAuthor = poem != null
                && poem.getPoemDetails() != null
                && !StringUtils.isEmpty(poem.getPoemDetails().getLangsongAuthor());
        audioPlayLayout.setVisibility(hasAuthor ? View.VISIBLE : View.GONE);
    }

}
