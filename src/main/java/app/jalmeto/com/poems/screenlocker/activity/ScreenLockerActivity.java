/*
 * Full-screen lock screen that shows a random poem sentence, an optional clock and a background
 * chosen from AppSettings, and finishes once the user slides the cover far enough. onCreate sets
 * the window flags, opens the database and calls initViews, which runs refreshBackground; that
 * loads the poem through refreshPoemText and then the background for the stored wallpaper type.
 * LockSlideCoverView reports slide progress to onOffsetChanged, which dims the window, fades the
 * card, vibrates near the edge and ends the activity. With shake switching on, acceleration from
 * SensorImageView posts a delayed message through MessageHandler, and isShakeHandling blocks new
 * shakes until the wallpaper or poem reload clears it.
 */
package app.jalmeto.com.poems.screenlocker.activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.appwidget.WidgetPoemTempActivity;
import app.jalmeto.com.poems.app.AppCacheManager;
import app.jalmeto.com.poems.main.activity.base.BaseActivity;
import app.jalmeto.com.poems.poems.model.Sentence;
import app.jalmeto.com.poems.screenlocker.ScreenLockUtils;
import app.jalmeto.com.poems.screenlocker.prefs.AppSettings;
import app.jalmeto.com.poems.screenlocker.wallpaper.WallpaperLoader;
import app.jalmeto.com.poems.screenlocker.widget.AutoHiddenTextView;
import app.jalmeto.com.poems.screenlocker.widget.LockSlideCoverView;
import app.jalmeto.com.poems.screenlocker.widget.MyTextClock;
import app.jalmeto.com.poems.screenlocker.widget.SensorImageView;
import app.jalmeto.com.poems.text.PoemTextUtil;
import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.utils.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.lang.ref.WeakReference;
import java.util.Random;

public class ScreenLockerActivity extends BaseActivity
                                  implements LockSlideCoverView.OffsetChangedListener {

    private static final String TAG = ScreenLockerActivity.class.getSimpleName();

    private CardView cardView;
    private SensorImageView backgroundView;

    private TextView unlockTipView;
    private MyTextClock clockView;

    private AutoHiddenTextView dragTipView;

    private Vibrator vibrator;

    /**
     * Set after the edge vibration fires so it happens at most once per slide. onOffsetChanged
     * clears it when the cover reports released.
     */
    private boolean vibratedOnce = false;

    /**
     * Created only when a shake option is enabled, so it can stay null; onDestroy checks for that.
     */
    private MessageHandler handler = null;
    /**
     * True from an accepted shake until a background load, color switch or poem refresh finishes.
     * While it is true, further shakes are ignored.
     */
    private boolean isShakeHandling = false;

    private LockSlideCoverView slideCoverView;

    /**
     * Raw touch position and view translation captured at ACTION_DOWN, so each move is applied
     * relative to where the drag began.
     */
    private float touchStartX = 0;
    private float touchStartY = 0;
    private float startTranslationX = 0;
    private float startTranslationY = 0;

    /**
     * Applies the dim only when the truncated percentage is a multiple of 5, which limits window
     * attribute updates during a slide. For example, 0.8 gives 80 and is applied, while 0.79 is
     * skipped and the previous dim stays.
     */
    private void setDimAmount(float dimAmount) {
        int amount = (int) (dimAmount * 100);
        if (amount % 5 != 0)
            return;

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = dimAmount;
        getWindow().setAttributes(params);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ScreenLockerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void onHandlerMessage(Message msg) {
        // What 0 is posted only by the shake listener in refreshBackground, 1500 ms after a strong
        // shake.
        if (msg.what == 0) {
            if (AppSettings.isWallpaperSwitchShake()) {
                // Solid color mode picks, shows and saves a random color at once. Other types
                // fetch a new image with mode 0, and that load's callbacks clear isShakeHandling.
                if (AppSettings.getWallpaperType() == 1) {
                    int color = ScreenLockUtils.randomColor();
                    backgroundView.setImageDrawable(new ColorDrawable(color));
                    AppSettings.setBgColor(ScreenLockUtils.toHexColor(color));
                    isShakeHandling = false;
                } else {
                    loadBackground(0);
                }
            }
            if (AppSettings.isPoemSwitchShake()) {
                refreshPoemText();
                // When wallpaper switching is also on, the wallpaper path above is the one that
                // clears the flag.
                if (!AppSettings.isWallpaperSwitchShake())
                    isShakeHandling = false;
            }
        }
    }

    private void bindPoemView(final Sentence sentence, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WidgetPoemTempActivity.start(ScreenLockerActivity.this, sentence);
            }
        });
        // Screen size is read once, when the listener is bound, and is used as the drag limit.
        final int maxHeight = getWindowManager().getDefaultDisplay().getHeight();
        final int maxWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Drag the poem text within the screen bounds; long presses are consumed
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = event.getRawX();
                        touchStartY = event.getRawY();
                        startTranslationX = v.getTranslationX();
                        startTranslationY = v.getTranslationY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float translationX = event.getRawX() - touchStartX + startTranslationX;
                        float translationY = event.getRawY() - touchStartY + startTranslationY;
                        // The limit in the positive direction is the space right of or below the
                        // view; in the negative direction it is the view's left or top offset.
                        // Example: width 1080 and a view 400 wide at left 100. A drag of +700
                        // clamps to 580, and a drag of -300 clamps to -100.
                        float maxTranslationX = translationX > 0 ?
                                                maxWidth - v.getWidth() - v.getLeft() :
                                                v.getLeft();
                        float maxTranslationY = translationY > 0 ?
                                                maxHeight - v.getHeight() - v.getTop() :
                                                v.getTop();
                        translationX = Math.signum(translationX) * Math.min(maxTranslationX, Math.abs(translationX));
                        translationY = Math.signum(translationY) * Math.min(maxTranslationY, Math.abs(translationY));
                        v.setTranslationX(translationX);
                        v.setTranslationY(translationY);
                        break;
                    // Saves the final translation for the next refreshPoemText. Returns true when
                    // the press lasted over 100 ms, which keeps the click listener from firing
                    // after a drag or long press.
                    case MotionEvent.ACTION_UP:
                        AppSettings.setPoemLastTrans(v.getTranslationX(), v.getTranslationY());
                        return event.getEventTime() - event.getDownTime() > 100;
                }
                return false;
            }
        });
    }

    /**
     * Vibrates only on release, and only when the truncated offset percentage is 1 to 4. For
     * example, 0.03 gives 3 and vibrates, while 0.2 gives 20 and does not. A release at exactly 0
     * does nothing.
     */
    private void vibrateOnEdge(float offsetFactor, boolean isActionUp) {
        int offset = Math.abs((int)(offsetFactor * 100));
        if (!isActionUp || offset <= 0 || offset >= 5)
            return;
        vibrator.vibrate(60);
        vibratedOnce = true;
    }

    /**
     * Mode -1 shows the cached image file when there is one; otherwise it fetches with mode -1 and
     * saves the result to the cache. Any other mode always fetches and records the URL as the last
     * shake wallpaper. A failed load falls back to the solid background color.
     */
    private void loadBackground(final int mode) {
        String absolutePath = AppCacheManager.getImageCachePath();
        if (mode != -1 || TextUtils.isEmpty(absolutePath)) {
            WallpaperLoader.loadWallpaper(this, mode, new WallpaperLoader.LoadCallback() {
                @Override
                public void onNoData() {
                    // No wallpaper is available: the current background stays and shakes are
                    // accepted again.
                    isShakeHandling = false;
                }

                @Override
                public void onLoaded(final String url) {
                    // Loaded as a Bitmap so the same result can be both cached and shown.
                    Glide.with(ScreenLockerActivity.this)
                        .load(url)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (mode == -1) {
                                    AppCacheManager.saveBitmap(resource);
                                } else {
                                    AppSettings.setWallpaperShakeLast(url);
                                }
                                backgroundView.setImageBitmap(resource);
                                isShakeHandling = false;
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                backgroundView.setImageDrawable(new ColorDrawable(Color.parseColor(AppSettings.getBgColor())));
                                isShakeHandling = false;
                            }
                        });
                }
            });
        } else {
            // The cached file is shown without using WallpaperLoader and without touching
            // isShakeHandling.
            Glide.with(this)
                    .load(absolutePath)
                    .asBitmap()
                    .into(backgroundView);
        }
    }

    private void initViews() {
        slideCoverView = findViewById(R.id.scv_root);
        cardView = findViewById(R.id.cv_view);
        unlockTipView = findViewById(R.id.tv_unlock_tip);
        clockView = findViewById(R.id.tv_date);
        dragTipView = findViewById(R.id.tv_drag_tip);

        updateCardElevation();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clockView.getLayoutParams();
        // Pushes the clock below the status bar area.
        params.topMargin = ScreenUtils.getStatusBarHeight(this);
        clockView.setDigital(AppSettings.isTimeFormatDigital());
        clockView.setSplit(false);
        clockView.setVertical(false);

        slideCoverView.setOnOffsetChangedListener(this);

        // Runs after the views above are found, because it uses slideCoverView, unlockTipView and
        // clockView.
        refreshBackground();

        dragTipView.scheduleHide();
    }

    private void updateCardElevation() {
        if (Build.VERSION.SDK_INT > 19) {
            cardView.setCardElevation(getResources().getDimensionPixelOffset(R.dimen.x20));
        } else {
            cardView.setCardElevation(0);
            cardView.setMaxCardElevation(0);
        }
    }

    /**
     * backgroundView is assigned here. loadBackground, the shake handling and the lifecycle sensor
     * calls all depend on this method having run, and the shake listener can only be attached once
     * that view exists.
     */
    private void refreshBackground() {
        refreshPoemText();

        if (AppSettings.isShowTime()) {
            clockView.setTextColor(Color.parseColor(AppSettings.getTextColor()));
            clockView.setVisibility(View.VISIBLE);
        } else {
            clockView.setVisibility(View.GONE);
        }

        backgroundView = findViewById(R.id.iv_bg);
        backgroundView.setScaleFactor(1.1f);
        if (AppSettings.getWallpaperType() == 1) {
            backgroundView.setImageDrawable(new ColorDrawable(Color.parseColor(AppSettings.getBgColor())));
        } else if (AppSettings.getWallpaperType() == 0) {
            Drawable drawable = WallpaperManager.getInstance(this).getDrawable();
            backgroundView.setImageDrawable(drawable);
        } else if (AppSettings.getWallpaperType() == 2) {
            if (AppSettings.getBgImage().endsWith("gif")) {
                Glide.with(this)
                        .load(AppSettings.getBgImage())
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(backgroundView);
            } else {
                Glide.with(this)
                        .load(AppSettings.getBgImage())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(backgroundView);
            }
        } else if (AppSettings.getWallpaperType() == 3) {
            // With shake switching on, the last shaken wallpaper URL is shown if one is stored.
            // Without one, or with shaking off, mode -1 uses the cache or fetches.
            if (AppSettings.isWallpaperSwitchShake()) {
                String lastUrl = AppSettings.getWallpaperShakeLast();
                if (!TextUtils.isEmpty(lastUrl)) {
                    Glide.with(this)
                            .load(lastUrl)
                            .into(backgroundView);
                } else {
                    loadBackground(-1);
                }
            } else {
                loadBackground(-1);
            }
        }

        findViewById(R.id.rl_more)
                .setVisibility(AppSettings.isShowUnderbg() ?View.VISIBLE : View.GONE);
        findViewById(R.id.rl_more)
                .setBackgroundColor(Color.parseColor(AppSettings.getUnderbgColor()));

        if (AppSettings.isWallpaperSwitchShake() || AppSettings.isPoemSwitchShake()) {
            handler = new MessageHandler(this);
            // A strong shake switches wallpaper and/or poem after a short delay
            backgroundView.setOnAccListener(new SensorImageView.AccListener() {
                @Override
                public void onAccChanged(float x, float y, float z) {
                    // Shake strength is the length of the acceleration vector. For example, x=30,
                    // y=30, z=10 gives about 43.6, which is above 40, so one vibration and one
                    // delayed message are issued and isShakeHandling blocks repeats.
                    float acc = (float) Math.sqrt(x * x + y * y + z * z);
                    if (acc > 40 && !isShakeHandling) {
                        isShakeHandling = true;
                        vibrator.vibrate(60);
                        handler.sendEmptyMessageDelayed(0, 1500);
                    }
                }
            });
        }
    }

    /**
     * Picks an id from 0 to 5865. When the database returns nothing for it, falls back to a fixed
     * sentence so the screen always has text.
     */
    private Sentence pickRandomSentence() {
        Random random = new Random();
        int ID = random.nextInt(5866);
        Sentence sentence = dbHelper.getSentence(ID);
        if (sentence == null) {
            sentence = new Sentence();
            sentence.setShiID(59128);
            sentence.setNameStr("欲买桂花同载酒，终不似、少年游");
            sentence.setShiName("唐多令·芦叶满汀洲");
            sentence.setAuthor("刘过");
        }
        return sentence;
    }

    @Override
    public void onOffsetChanged(float offset, boolean isActionUp) {
        LogUtils.debug(TAG, "offsetFactor " + offset + " isActionUp " + slideCoverView.isReleased());

        // Dim eases from 0.8 at rest to 0.1 at full offset; setDimAmount skips values that are not
        // on a 5% step.
        setDimAmount(0.8f - Math.abs(offset) * 0.7f);

        // The card fades as the cover moves and is fully transparent at offset 1.
        cardView.setAlpha(1 - Math.abs(offset));

        if (!vibratedOnce)
            vibrateOnEdge(offset, isActionUp);

        unlockTipView.setVisibility(slideCoverView.isReleased() ? View.GONE : View.VISIBLE);
        if (slideCoverView.isReleased()) {
            vibratedOnce = false;
        }

        // Reaching 99% of the slide in either direction unlocks by finishing the activity.
        if (Math.abs(offset) >= 0.99)
            finish();
    }

    public void refreshPoemText() {
        final Sentence sentence = pickRandomSentence();

        // Unlock orientation decides which title and author block is shown and whether the cover
        // scrolls vertically, and sets the matching tip text.
        if (AppSettings.isUnlockOrientationL2r()) {
            findViewById(R.id.ll_poem_more_v).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_poem_more_h).setVisibility(View.GONE);

            TextView titleView = findViewById(R.id.tv_title_v);
            TextView authorView = findViewById(R.id.tv_author_v);

            titleView.setText(sentence.getShiName());
            authorView.setText(sentence.getAuthor());

            titleView.requestLayout();
            authorView.requestLayout();

            slideCoverView.setVerticalScroll(false);
            unlockTipView.setText("右滑解锁");
        } else {
            findViewById(R.id.ll_poem_more_v).setVisibility(View.GONE);
            findViewById(R.id.ll_poem_more_h).setVisibility(View.VISIBLE);

            TextView titleView = findViewById(R.id.tv_title_h);
            TextView authorView = findViewById(R.id.tv_author_h);

            titleView.setText(sentence.getShiName());
            authorView.setText(sentence.getAuthor());

            slideCoverView.setVerticalScroll(true);
            unlockTipView.setText("上滑解锁");
        }

        final TextView verticalSentenceView = findViewById(R.id.tv_sentence_v);
        final TextView horizontalSentenceView = findViewById(R.id.tv_sentence_h);

        // Restores the translation saved by the drag listener on ACTION_UP, so the sentence keeps
        // its position across refreshes.
        float[] lastTrans = AppSettings.getPoemLastTrans();

        if (AppSettings.isUnlockTextVertical()) {
            horizontalSentenceView.setVisibility(View.GONE);
            verticalSentenceView.setVisibility(View.VISIBLE);
            verticalSentenceView.setText(PoemTextUtil.convertVerticalPunctuation(sentence.getNameStr(), "诗"));
            verticalSentenceView.setTextColor(Color.parseColor(AppSettings.getTextColor()));
            verticalSentenceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppSettings.getTextSize());
            verticalSentenceView.setTranslationX(lastTrans[0]);
            verticalSentenceView.setTranslationY(lastTrans[1]);

            verticalSentenceView.requestLayout();

            // Binding again replaces the previous click and touch listeners with ones for the new
            // sentence.
            bindPoemView(sentence, verticalSentenceView);
        } else {
            verticalSentenceView.setVisibility(View.GONE);
            horizontalSentenceView.setVisibility(View.VISIBLE);
            horizontalSentenceView.setText(PoemTextUtil.convertVerticalPunctuation(sentence.getNameStr(), "诗"));
            horizontalSentenceView.setTextColor(Color.parseColor(AppSettings.getTextColor()));
            horizontalSentenceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppSettings.getTextSize());

            horizontalSentenceView.setTranslationX(lastTrans[0]);
            horizontalSentenceView.setTranslationY(lastTrans[1]);

            bindPoemView(sentence, horizontalSentenceView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Show above the keyguard with a dimmed, translucent window
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The starting dim of 0.8 matches what onOffsetChanged sets at offset 0.
        getWindow().getAttributes().dimAmount = 0.8f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        // All window flags and system UI visibility are set before super.onCreate and
        // setContentView.
        toggleFullscreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_locker);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // The database must be open before initViews, since refreshBackground calls
        // refreshPoemText, which reads a sentence from dbHelper. onDestroy closes it.
        openGushiwenDatabase();

        initViews();
    }

    @Override
    protected boolean isStatusBarAllowed() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeDatabase();
        clockView.stopRefresh();
        dragTipView.cancelHide();

        if (backgroundView != null)
            backgroundView.release();

        // Drops a pending shake message so onHandlerMessage cannot run after destruction.
        if (handler != null) {
            handler.removeMessages(0);
            handler = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sensor listening is tied to the foreground: it is unregistered here and registered again
        // in onResume.
        if (backgroundView != null)
            backgroundView.unregisterSensor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clock refresh starts on every resume and stops only in onDestroy.
        clockView.startRefresh();
        if (backgroundView != null)
            backgroundView.registerSensor();
    }

    /**
     * Static, with a weak reference, so a queued delayed message does not hold on to the activity.
     * It is created on the main thread in refreshBackground and so handles messages there.
     */
    static class MessageHandler extends Handler {

        private final WeakReference<ScreenLockerActivity> activityRef;

        MessageHandler(ScreenLockerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || msg == null)
                return;

            activityRef.get().onHandlerMessage(msg);
        }
    }
}
