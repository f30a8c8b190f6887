/*
 * Stand-in for the maker's utilskit library (not served by any registry): SelectableTextView, a
 * TextView whose text can be selected, with a selection menu of 全选, 复制 and the caller's own
 * items. The chosen item and the selected text go to the caller's ActionMenuListener.
 */
package app.zengpu.com.utilskit.widget.textView;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class SelectableTextView extends AppCompatTextView {

    private ActionMenuListener listener;

    public SelectableTextView(Context context) {
        this(context, null);
    }

    public SelectableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SelectableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextIsSelectable(true);
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                ActionMenu actionMenu = new ActionMenu();
                boolean onlyCustom = listener != null && listener.onCreateActionMenu(actionMenu);
                menu.clear();
                if (!onlyCustom) {
                    actionMenu.items.add(0, "全选");
                    actionMenu.items.add(1, "复制");
                }
                for (String item : actionMenu.items) menu.add(item);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                onMenuItem(item.getTitle().toString());
                if (!"全选".equals(item.getTitle().toString())) mode.finish();
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    /** Handles the built-in items, then tells the listener of any item with the selected text. */
    public void onMenuItem(String title) {
        CharSequence text = getText();
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        String selected = text.subSequence(start, Math.min(end, text.length())).toString();
        if ("全选".equals(title)) {
            android.text.Selection.selectAll((android.text.Spannable) getText());
            selected = text.toString();
        } else if ("复制".equals(title)) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("text", selected));
        }
        if (listener != null) listener.onActionItemClick(title, selected);
    }

    public void setCustomActionMenuCallBack(ActionMenuListener listener) {
        this.listener = listener;
    }

    /** Justifies the lines between both edges where the system can (API 26 and later). */
    public void setTextJustify(boolean justify) {
        if (Build.VERSION.SDK_INT >= 26) {
            setJustificationMode(justify ? Layout.JUSTIFICATION_MODE_INTER_WORD : Layout.JUSTIFICATION_MODE_NONE);
        }
    }

    /** The items of the selection menu that the caller adds. */
    public static class ActionMenu {
        final List<String> items = new ArrayList<>();
        int bgColor;

        public void setActionMenuBgColor(int color) {
            bgColor = color;
        }

        public void addMenuItems(List<String> titles) {
            items.addAll(titles);
        }
    }

    public interface ActionMenuListener {
        /** Adds the caller's items; true keeps only them, without 全选 and 复制. */
        boolean onCreateActionMenu(ActionMenu menu);

        void onActionItemClick(String itemTitle, String selectedText);
    }
}
