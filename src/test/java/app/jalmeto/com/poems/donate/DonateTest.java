/*
 * Opens the donate screen from MainActivity's drawer header and checks its amount grid, the switch
 * between payment methods and the code dialog, including after a rotation. Then runs the
 * sentence-saving tool and checks its database. Fragment transactions are completed by idling the
 * main looper. The dialog is found by its tag, "donate", so it can be looked up again after the
 * activity is rebuilt.
 */
package app.jalmeto.com.poems.donate;

import static app.jalmeto.com.poems.TestSupport.row;
import static app.jalmeto.com.poems.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.TestSupport;
import app.jalmeto.com.poems.main.activity.MainActivity;
import app.jalmeto.com.poems.main.test.SaveSentenceActivity;
import app.jalmeto.com.poems.text.SentenceDbHelper;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The donate screen from the drawer, and the sentence-saving tool.
 */
@RunWith(RobolectricTestRunner.class)
public class DonateTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void donateGridShowsTheTabsAmountsAndAWeChatItemItsCode() {
        MainActivity home = (MainActivity) TestSupport.start(new Intent(context, MainActivity.class));
        ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.nav_donate).performClick();
        Activity a = TestSupport.startNext(home);
        assertTrue(a instanceof DonateActivity);
        RecyclerView grid = a.findViewById(R.id.rv_list);
        // The grid must hold 7 amounts, and the first must read ￥1.1.
        assertEquals(7, grid.getAdapter().getItemCount());
        assertEquals("￥1.1", ((TextView) row(grid, 0).findViewById(R.id.tv_item)).getText().toString());
        // without the Alipay app an Alipay amount does nothing
        row(grid, 0).findViewById(R.id.tv_item).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        // Choosing WeChat must mark its tab as activated. Amounts tapped after that open the code
        // dialog instead of another app.
        a.findViewById(R.id.tv_wx).performClick();
        assertTrue(a.findViewById(R.id.tv_wx).isActivated());
        row(grid, 1).findViewById(R.id.tv_item).performClick();
        // The dialog is committed through the fragment manager, so the main looper is idled before
        // the dialog is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DonateCodeDialog dialog = (DonateCodeDialog) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("donate");
        ImageView code = dialog.getView().findViewById(R.id.iv_code);
        assertEquals(R.mipmap.wx_code_2, shadowOf(code.getDrawable()).getCreatedFromResId());
        // a rotation brings the code back
        dialog = (DonateCodeDialog) ((FragmentActivity) TestSupport.rotate(a)).getSupportFragmentManager().findFragmentByTag("donate");
        code = dialog.getView().findViewById(R.id.iv_code);
        assertEquals(R.mipmap.wx_code_2, shadowOf(code.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sentenceToolStoresTheSentencesThatAreServed() {
        Activity a = TestSupport.start(new Intent(context, SaveSentenceActivity.class));
        a.findViewById(R.id.btn_save).performClick();
        SentenceDbHelper db = new SentenceDbHelper(context);
        // Saving runs in the background, so the test waits until the sentences table has at least
        // 5 rows. The first stored nameStr must contain the ———— separator.
        waitFor(() -> DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "sentences") >= 5);
        String stored = DatabaseUtils.stringForQuery(db.getReadableDatabase(), "select nameStr from sentences limit 1", null);
        assertTrue(stored.contains("————"));
        a.finish();
    }
}
