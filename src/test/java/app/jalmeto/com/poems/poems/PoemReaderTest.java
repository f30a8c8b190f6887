/*
 * Robolectric tests that drive the poem readers end to end, checking the views, toasts, window
 * flags, download requests, started intents and popups each reader produces. Every test first
 * loads a poem through PoemListPresenter, which reports to a recording PoemLoadListener. It then
 * starts a reader with that Poem in the "poem" extra. The calls list is shared by every load and
 * is cleared after each one, so the next awaitCall sees only fresh results. The events list
 * collects FavoriteEvents only while the instance is registered on the default EventBus.
 */
package app.jalmeto.com.poems.poems;

import static app.jalmeto.com.poems.TestSupport.awaitCall;
import static app.jalmeto.com.poems.TestSupport.recorder;
import static app.jalmeto.com.poems.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.main.config.ReadPrefs;
import app.jalmeto.com.poems.TestSupport;
import app.jalmeto.com.poems.app.AppCacheManager;
import app.jalmeto.com.poems.dao.model.FavoriteItem;
import app.jalmeto.com.poems.favorite.PoemDao;
import app.jalmeto.com.poems.main.event.FavoriteEvent;
import app.jalmeto.com.poems.poems.activity.PoemDetailActivity;
import app.jalmeto.com.poems.poems.activity.PoemDetailVerticalActivity;
import app.jalmeto.com.poems.poems.activity.PoemdetailHorienActivity;
import app.jalmeto.com.poems.poems.model.Poem;
import app.jalmeto.com.poems.poems.presenter.PoemListPresenter;
import app.jalmeto.com.poems.poems.view.PoemLoadListener;
import app.zengpu.com.utilskit.widget.textView.SelectableTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The poem readers, opened with a poem from the stand-in as the lists open them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PoemReaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every recorded PoemLoadListener call lands here as an argument array; for onPoemLoaded,
     * element 1 is the loaded Poem.
     */
    private final List<Object[]> calls = new ArrayList<>();
    /**
     * Filled only by onFavorite, and only between the register and unregister calls in the
     * favorite test.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * The presenter loads the poem asynchronously and awaitCall waits for its callback. The list
     * is cleared afterwards because loops call this many times, and a stale onPoemLoaded entry
     * would otherwise hand back an earlier poem.
     */
    private Poem poem(int id) {
        new PoemListPresenter(recorder(PoemLoadListener.class, calls)).loadPoemDetail(context, id);
        Poem poem = (Poem) awaitCall(calls, "onPoemLoaded")[1];
        calls.clear();
        return poem;
    }

    private Activity open(Class<? extends Activity> reader, int id) {
        return TestSupport.start(new Intent(context, reader).putExtra("poem", poem(id)));
    }

    /**
     * The vertical reader draws some fields in VerticalTextView, so this reads either kind of
     * view. A view of any other type, or a missing id, fails with a cast or null-pointer exception
     * rather than returning empty text.
     */
    private static String text(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString()
                : ((app.zengpu.com.utilskit.widget.textView.VerticalTextView) v).getText().toString();
    }

    @Test
    public void bothReadersShowTheTitleAuthorAndText() {
        // Both readers must show the same title, author and first line for poem 2; the raw Class
        // array is unchecked but holds only Activity subclasses.
        for (Class<? extends Activity> reader : new Class[]{PoemDetailVerticalActivity.class, PoemdetailHorienActivity.class}) {
            Activity a = open(reader, 2);
            assertTrue(TestSupport.texts(a).contains("春晓"));
            assertTrue(text(a, R.id.tv_author_v).contains("孟浩然"));
            assertTrue(text(a, R.id.tv_poem_content).contains("春眠不觉晓"));
        }
        // the vertical reader's columns end above its bottom bar, also with the recitation row
        Activity a = open(PoemDetailVerticalActivity.class, 1);
        // Poem 1 has a recitation, so its audio row is visible and the content columns must still
        // end above the bottom bar.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_audio_play).getVisibility());
        assertTrue(TestSupport.endsAbove(a.findViewById(R.id.tv_poem_content), a.findViewById(R.id.cv_bottom_bar)));
    }

    @Test
    public void tabsFetchTheNotesTranslationAndAppreciation() {
        for (Class<? extends Activity> reader : new Class[]{PoemDetailVerticalActivity.class, PoemdetailHorienActivity.class}) {
            Activity a = open(reader, 2);
            // The translation tab fetches its text in the background, so the test waits for it.
            // The notes arrive in the same load and are checked straight afterwards without a
            // second wait.
            a.findViewById(R.id.tv_fanyi).performClick();
            waitFor(() -> text(a, R.id.tv_poem_fanyi).contains("春夜酣睡"));
            assertTrue(text(a, R.id.tv_poem_zhujie).contains("晓：天亮"));
            a.findViewById(R.id.tv_shangxi).performClick();
            waitFor(() -> text(a, R.id.tv_poem_shangxi).contains("惜春"));
        }
    }

    @Test
    public void longProseIsPagedEachPageOpensAtItsStartTheEndsToastAndTheMiddleHidesAndShowsTheBars() {
        // Poem 8 is long enough to split into two pages, so the page label starts at 1/2.
        Activity a = open(PoemdetailHorienActivity.class, 8);
        View content = a.findViewById(R.id.tv_poem_content);
        assertEquals("•1/2•", text(a, R.id.tv_poem_page));
        // A tap near the left edge (x 5) on the first page cannot go back, so it only shows the
        // first-page toast. A tap at x 315 turns forward, and on the last page it shows the
        // last-page toast instead.
        TestSupport.tap(content, 5);
        assertEquals("已是第一页", ShadowToast.getTextOfLatestToast());
        TestSupport.tap(content, 315);
        assertEquals("•2/2•", text(a, R.id.tv_poem_page));
        TestSupport.tap(content, 315);
        assertEquals("已是最后一页", ShadowToast.getTextOfLatestToast());
        // A middle tap at x 160 toggles full screen. The first tap must set FLAG_FULLSCREEN, and
        // after the looper is advanced 500 ms a second middle tap must clear it.
        int fullscreen = android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
        TestSupport.tap(content, 160);
        assertEquals(fullscreen, a.getWindow().getAttributes().flags & fullscreen);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        TestSupport.tap(content, 160);
        assertEquals(0, a.getWindow().getAttributes().flags & fullscreen);

        // the vertical reader shows a poem's and each page's reading start; a swipe of the user's own stays
        for (String phone : TestSupport.PHONES) {
            RuntimeEnvironment.setQualifiers(phone);
            for (boolean leftToRight : new boolean[]{true, false}) {
                ReadPrefs.setLeftToRight(leftToRight);
                Activity shortPoem = open(PoemDetailVerticalActivity.class, 2);
                assertTrue(TestSupport.atReadingStart(shortPoem.findViewById(R.id.tv_poem_content), leftToRight));
                Activity v = open(PoemDetailVerticalActivity.class, 8);
                View text = v.findViewById(R.id.tv_poem_content);
                assertTrue(TestSupport.atReadingStart(text, leftToRight));
                // After the user scrolls the page away from its start, a tap on the far edge in
                // reading direction turns to page 2. That is the right edge when reading left to
                // right and x 5 otherwise. Page 2 must open at its own reading start, not at the
                // user's offset.
                TestSupport.swipeAwayFromStart(text, leftToRight);
                TestSupport.tap(text, leftToRight ? v.getResources().getDisplayMetrics().widthPixels - 5 : 5);
                assertEquals("•2/2•", text(v, R.id.tv_poem_page));
                assertTrue(TestSupport.atReadingStart(text, leftToRight));
            }
        }
    }

    @Subscribe
    public void onFavorite(FavoriteEvent event) {
        events.add(event);
    }

    @Test
    public void favoriteIsAddedAndRemovedWithItsEvent() {
        // The instance stays registered until the final unregister, so onFavorite catches both the
        // back-arrow checks and the favorite toggles.
        EventBus.getDefault().register(this);
        // in both reading directions, with the bars shown or hidden, the back arrow goes back and adds nothing
        for (String phone : TestSupport.PHONES) {
            RuntimeEnvironment.setQualifiers(phone);
            for (boolean leftToRight : new boolean[]{true, false}) {
                ReadPrefs.setLeftToRight(leftToRight);
                for (boolean hidden : new boolean[]{false, true}) {
                    Activity back = open(PoemDetailVerticalActivity.class, 3);
                    // The back arrow must not overlap the share button, or tapCentre on it could
                    // reach share instead.
                    assertFalse(TestSupport.overlap(back.findViewById(R.id.iv_back), back.findViewById(R.id.tv_share)));
                    if (hidden) TestSupport.hideBars(back.findViewById(R.id.tv_poem_content));
                    TestSupport.tapCentre(back.findViewById(R.id.iv_back));
                    assertTrue(back.isFinishing());
                }
            }
        }
        // None of the back-arrow taps across phones, directions and bar states may have posted a
        // FavoriteEvent.
        assertTrue(events.isEmpty());
        Activity a = open(PoemDetailVerticalActivity.class, 3);
        // The item mirrors poem 3 by name, author, type 1 and typeId 3, so that PoemDao.isFavorite
        // looks up the same row the reader writes.
        FavoriteItem item = new FavoriteItem();
        item.setName("登鹳雀楼");
        item.setAuthor("王之涣");
        item.setType(1);
        item.setTypeId(3);
        TestSupport.tapCentre(a.findViewById(R.id.tv_favorite));
        // The wait covers both the database row and the activated button state, since the reader
        // may update them at different moments.
        waitFor(() -> new PoemDao(context).isFavorite(item) && a.findViewById(R.id.tv_favorite).isActivated());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_favorite).performClick();
        waitFor(() -> !new PoemDao(context).isFavorite(item) && !a.findViewById(R.id.tv_favorite).isActivated());
        // Exactly two events are expected, one for the add and one for the remove.
        assertEquals(2, events.size());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void recitationDownloadsTheReadingAndPlaysItOnceCached() throws Exception {
        Activity a = open(PoemdetailHorienActivity.class, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_audio_play).getVisibility());
        // With nothing cached, the first press enqueues exactly one DownloadManager request, whose
        // path is built from poem id 1.
        a.findViewById(R.id.btn_audio).performClick();
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        Uri asked = shadowOf(shadowOf(dm).getRequest(0)).getUri();
        assertEquals("/mp3/langsongzhe/1.mp3", asked.getPath());
        // a running download whose size is not known yet shows its start
        shadowOf(shadowOf(dm).getRequest(0)).setStatus(DownloadManager.STATUS_RUNNING);
        context.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("正在准备朗诵...0%", text(a, R.id.tv_audio_load_tip));

        // once the file is in the audio cache, it plays at once
        String file = AppCacheManager.audioCacheDir + Base64.encodeToString("静夜思".getBytes(), Base64.URL_SAFE) + ".mp3";
        new File(file).getParentFile().mkdirs();
        new FileOutputStream(file).close();
        // ShadowMediaPlayer only prepares data sources it has info for: here a 60000 ms duration
        // with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity b = open(PoemDetailVerticalActivity.class, 1);
        b.findViewById(R.id.btn_audio).performClick();
        // The pause button becoming visible is the sign that playback started.
        waitFor(() -> b.findViewById(R.id.btn_pause).getVisibility() == View.VISIBLE);
    }

    @Test
    public void horizontalReaderSharesThePoemAsAPicture() {
        // Sharing starts a chooser that wraps the real share intent; its EXTRA_STREAM must be a
        // content URI from the app's FileProvider authority.
        Activity a = open(PoemdetailHorienActivity.class, 2);
        a.findViewById(R.id.tv_share).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("app.jalmeto.com.poems.fileProvider", image.getAuthority());
        // shared again from the translation tab, the same picture is sent from the cache
        a.findViewById(R.id.tv_fanyi).performClick();
        waitFor(() -> text(a, R.id.tv_poem_fanyi).contains("春夜酣睡"));
        // The second share is read without waiting, so its chooser must start during the click
        // itself, and it must carry the same URI as the first.
        a.findViewById(R.id.tv_share).performClick();
        share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(image, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void selectionIsLookedUpInTheDictionary() {
        PoemdetailHorienActivity a = (PoemdetailHorienActivity) open(PoemdetailHorienActivity.class, 1);
        // The action label and the selected text go straight to the callback. A known word shows
        // its entry in the popup; a character with no entry shows the no-result text.
        a.onActionItemClick("翻译", "明月");
        String shown = ((SelectableTextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_content)).getText().toString();
        assertTrue(shown.contains("明亮的月亮"));
        a.onActionItemClick("翻译", "鳯");
        shown = ((SelectableTextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_content)).getText().toString();
        assertEquals("没有结果", shown);
    }

    @Test
    public void theVerticalAndOlderReadersLookUpTheSelectionAndTheOlderShares() {
        // The vertical reader's callback is named onActionItemClicked, unlike the other two
        // readers.
        PoemDetailVerticalActivity vertical = (PoemDetailVerticalActivity) open(PoemDetailVerticalActivity.class, 1);
        vertical.onActionItemClicked("翻译", "明月");
        assertTrue(((SelectableTextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_content)).getText().toString().contains("明亮的月亮"));
        PoemDetailActivity older = (PoemDetailActivity) open(PoemDetailActivity.class, 1);
        older.onActionItemClick("翻译", "明月");
        assertTrue(((SelectableTextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_content)).getText().toString().contains("明亮的月亮"));

        // the app's folder exists once its image cache has been used
        new java.io.File(app.jalmeto.com.poems.app.AppCacheManager.poemsDir).mkdirs();
        older.onActionItemClick("分享", "明月");
        waitFor(() -> shadowOf(older).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(older).getNextStartedActivity().getAction());
    }

    @Test
    public void notesAfterTheTranslationKeepAllTheirTextInEachReader() {
        for (Class<? extends Activity> reader : new Class[]{PoemDetailVerticalActivity.class, PoemdetailHorienActivity.class, PoemDetailActivity.class}) {
            Activity a = open(reader, 1);
            // The loaded content holds the translation followed by the notes after the "注释"
            // marker. With "译文注释" the translation view shows only "译文". With "译文注释甲一注释乙二" the
            // marker occurs twice, and the notes must still include the text after the second one,
            // "乙二".
            app.jalmeto.com.poems.poems.model.PoemFanYi fanYi = new app.jalmeto.com.poems.poems.model.PoemFanYi();
            fanYi.setCont("译文注释");
            ((app.jalmeto.com.poems.poems.view.PoemDetailView) a).onFanYiLoaded(fanYi);
            assertEquals("译文", text(a, R.id.tv_poem_fanyi).trim());
            fanYi.setCont("译文注释甲一注释乙二");
            ((app.jalmeto.com.poems.poems.view.PoemDetailView) a).onFanYiLoaded(fanYi);
            assertTrue(text(a, R.id.tv_poem_zhujie).contains("乙二"));
        }
    }

    @Test
    public void poemTextBreaksOnceAtEachStopAndAJustifiedLineKeepsItsFirstCharacter() {
        // ASCII commas and semicolons become full-width, and each stop ends its line once.
        // "床前明月光,疑是地上霜;举头望明月。" gives three lines, each ending in a single newline, for both poem
        // types.
        assertEquals("床前明月光，\n疑是地上霜；\n举头望明月。\n", app.jalmeto.com.poems.text.PoemTextUtil.formatPoemText("床前明月光,疑是地上霜;举头望明月。", "诗"));
        assertEquals("明月几时有；\n把酒问青天。\n", app.jalmeto.com.poems.text.PoemTextUtil.formatPoemText("明月几时有;把酒问青天。", "词"));

        // The text opens with two spaces and is long enough to wrap at a 300 px width.
        String said = "  豫章故郡洪都新府星分翼轸地接衡庐襟三江而带五湖控蛮荆而引瓯越物华天宝龙光射牛斗之墟";
        app.jalmeto.com.poems.widget.JustifyTextView view = new app.jalmeto.com.poems.widget.JustifyTextView(context);
        view.setText(said);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 300, view.getMeasuredHeight());
        StringBuilder drawn = new StringBuilder();
        // The Canvas subclass records every drawText string in order. Joined together they must
        // equal the input exactly, so justified drawing neither drops nor repeats a line's first
        // character or the leading spaces.
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(300, view.getMeasuredHeight(), android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                drawn.append(text);
            }
        });
        assertTrue(view.getLayout().getLineCount() > 1);
        assertEquals(said, drawn.toString());
    }

    @Test
    public void olderReaderOpensThePoemAndItsTranslation() {
        Activity a = open(PoemDetailActivity.class, 2);
        assertTrue(text(a, R.id.tv_poem_content).contains("春眠不觉晓"));
        a.findViewById(R.id.tv_fanyi).performClick();
        waitFor(() -> text(a, R.id.tv_poem_fanyi).contains("春夜酣睡"));
    }
}
