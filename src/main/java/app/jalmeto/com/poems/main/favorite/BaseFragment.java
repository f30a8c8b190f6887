/*
 * Base for list fragments: onCreateView inflates the subclass layout and enables its options menu,
 * and onActivityCreated then calls loadData, so subclasses can look up views through getView()
 * there. It also offers the dictionary asset database, the same selectable-text action menu as
 * BaseActivity, and a popup that shows translation text near the top-right of the screen.
 */
package app.jalmeto.com.poems.main.favorite;

import android.content.Context;
import android.database.SQLException;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.text.AssetsDatabaseHelper;
import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.widget.textView.SelectableTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment implements SelectableTextView.ActionMenuListener {
    protected int viewMode = 1;
    protected boolean autoLoad = true;
    protected abstract void loadData();
    protected abstract int getLayoutId();
    protected AssetsDatabaseHelper dbHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters on the layout's root element are not
        // applied.
        View view = inflater.inflate(this.getLayoutId(), null);
        // Without this, the subclass's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * The popup is three quarters of the screen wide and 4·offset shorter than the screen, placed
     * 10 px from the right and 2·offset from the top, leaving 2·offset below it; for example a
     * 1920 px screen with offset 180 gives height 1200 at y 360, ending at 1560.
     */
    protected void showTranslation(String content, View parentView) {
        View view = getLayoutInflater().inflate(R.layout.dialog_hanzi_fanyi, null, false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        SelectableTextView textView = view.findViewById(R.id.tv_content);
        textView.setText(content);
        textView.setText(content);
        // Only this exact string turns off justification; any other content keeps the layout's
        // alignment.
        if (content.equals("没有结果")) {
            textView.setTextJustify(false);
            textView.setGravity(Gravity.CENTER);
        }
        //获取屏幕的宽高
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        int offset = getPopupOffset();
        PopupWindow popupWindow = new PopupWindow(view, width * 3 / 4, height - offset*4, true);
        // With a background drawable set and focus on, the back key dismisses the popup, while
        // touches outside it do not.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.PopWindowAnimationFadeRightIn);
        popupWindow.showAtLocation(parentView, Gravity.TOP | Gravity.RIGHT, 10, offset*2);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }


    @Override
    public boolean onCreateActionMenu(SelectableTextView.ActionMenu menu) {
        menu.setActionMenuBgColor(0xBB000000);
        List<String> actions = new ArrayList<>();
        actions.add("翻译");
        menu.addMenuItems(actions);
        return false;
    }

    @Override
    public void onActionItemClick(String selection, String menu) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView and once the activity exists, so getView() is non-null for
        // subclasses in loadData.
        loadData();
    }

    /**
     * Same copy-then-open steps as BaseActivity for "ghydict.db": a create failure is only logged,
     * and false means opening failed.
     */
    protected boolean openDictionaryDatabase() {
        boolean result = true;
        dbHelper = new AssetsDatabaseHelper(getContext(), "ghydict.db");
        try {
            dbHelper.createDataBase();
        } catch (IOException ioe) {
            LogUtils.error("AssetsDataBaseHelper", "Unable to create database: " + ioe.toString());
        }
        try {
            dbHelper.openDataBase();
        } catch (SQLException sqle) {
            LogUtils.error("AssetsDataBaseHelper", "Unable to open database: " + sqle.toString());
            result = false;
        }
        return result;
    }

    /**
     * Needs openDictionaryDatabase to have run first, because dbHelper is null until then.
     */
    protected void closeDatabase() {
        dbHelper.close();
    }

    /**
     * Pixel value of the x180 dimension; showTranslation uses it for both the popup's top offset
     * and its height.
     */
    protected int getPopupOffset() {
        return getContext().getResources().getDimensionPixelOffset(R.dimen.x180);
    }

}
