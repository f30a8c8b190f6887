/*
 * Base for the app's list fragments. It inflates the subclass layout, binds annotated views, turns
 * on the options menu, and calls the subclass's loadData once the host activity is created. It
 * also gives subclasses shared helpers: a text popup built on SelectableTextView, opening and
 * closing an asset-backed dictionary database, and a margin dimension. As the SelectableTextView
 * action-menu listener, it adds one custom menu item whose clicks reach onActionItemClick.
 */
package app.jalmeto.com.poems.main.fragment;

import android.content.Context;
import android.database.SQLException;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.text.AssetsDatabaseHelper;
import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.widget.textView.SelectableTextView;

import butterknife.ButterKnife;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment implements SelectableTextView.ActionMenuListener {
    protected AssetsDatabaseHelper dbHelper;
    protected int mode = 1;
    protected boolean enabled = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, layout_ attributes on the root are not applied. Binding must come
        // after inflation so the subclass's @BindView fields point at views in this tree, and
        // setHasOptionsMenu makes the system call the subclasses' onCreateOptionsMenu.
        View view = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onActionItemClick(String text, String mOriginText) {
    }

    protected void showTextPopup(String result, View parent) {
        View view = getLayoutInflater().inflate(R.layout.dialog_hanzi_fanyi, null, false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        SelectableTextView tv_content = (SelectableTextView) view.findViewById(R.id.tv_content);
        tv_content.setText(result);
        tv_content.setText(result);
        // Only the exact string 没有结果 switches the text to centred, non-justified layout; any other
        // text keeps the view's default justification.
        if (result.equals("没有结果")) {
            tv_content.setTextJustify(false);
            tv_content.setGravity(Gravity.CENTER);
        }
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        int margin = getDefaultMargin();
        // The popup is three quarters of the screen wide and the screen height minus four margins
        // tall. It sits top-right, 10 px from the edge and two margins down, which leaves two
        // margins below it. For example, a 1080 x 1920 screen with a 180 px margin gives an 810 x
        // 1200 popup whose top is at 360 and bottom at 1560.
        int wHeight = height - (margin * 4);
        PopupWindow popupWindow = new PopupWindow(view, 3 * width / 4, wHeight, true);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.PopWindowAnimationFadeRightIn);
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 10, margin * 2);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    protected boolean openDatabase() {
        boolean openRet = true;
        // A failed copy in createDataBase is only logged, and the open is still attempted; the
        // method returns false only when openDataBase throws SQLException. dbHelper is assigned
        // only here, so closeDatabase needs this method to have run first.
        dbHelper = new AssetsDatabaseHelper(getContext(), "ghydict.db");
        try {
            dbHelper.createDataBase();
        } catch (IOException mIOException) {
            LogUtils.error("AssetsDataBaseHelper", "Unable to create database: " + mIOException.toString());
        }
        try {
            dbHelper.openDataBase();
        } catch (SQLException mSQLException) {
            LogUtils.error("AssetsDataBaseHelper", "Unable to open database: " + mSQLException.toString());
            openRet = false;
        }
        return openRet;
    }

    protected int getDefaultMargin() {
        return getContext().getResources().getDimensionPixelOffset(R.dimen.x180);
    }

    protected void closeDatabase() {
        dbHelper.close();
    }

    @Override
    public boolean onCreateActionMenu(SelectableTextView.ActionMenu popMenu) {
        // 0xBB000000 is ARGB black with alpha 0xBB, about 73 percent opaque.
        popMenu.setActionMenuBgColor(0xBB000000);
        List<String> menus = new ArrayList<>();
        // This is the only custom item. Its text reaches onActionItemClick, which does
        // nothing here unless a subclass overrides it.
        menus.add("翻译");
        popMenu.addMenuItems(menus);
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // onActivityCreated comes after onCreateView, so the bound views already exist when
        // loadData starts.
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    protected abstract void loadData();

    protected abstract int getLayoutId();
}
