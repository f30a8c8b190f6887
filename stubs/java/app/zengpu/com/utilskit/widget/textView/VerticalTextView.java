/*
 * Stand-in for the maker's utilskit library (not served by any registry): VerticalTextView, which
 * lays Chinese text out in vertical columns, right to left or left to right, with character and
 * column spacing, an optional underline beside each column, and a selection menu: a long press
 * selects the column under the finger, and the menu (全选, 复制 and the caller's items) hands the
 * chosen item and the selected text to the caller's CustomActionMenuCallBack.
 */
package app.zengpu.com.utilskit.widget.textView;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class VerticalTextView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private String text = "";
    private boolean leftToRight = false;
    private float lineSpacing = 15f;
    private float charSpacing = 2f;
    private boolean underline = false;
    private boolean showActionMenu = false;
    private float underlineOffset = 3f;
    private int highlightColor = 0x55CEAD53;
    private int gravity = Gravity.CENTER_VERTICAL;
    private CustomActionMenuCallBack callBack;
    private List<String> columns = new ArrayList<>();
    private int selectedColumn = -1;

    public VerticalTextView(Context context) {
        this(context, null);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()));
        linePaint.setColor(Color.GRAY);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (showActionMenu) selectColumnAt(e.getX());
            }
        });
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text.toString();
        selectedColumn = -1;
        requestLayout();
        invalidate();
    }

    public CharSequence getText() {
        return text;
    }

    public void setTextSize(int unit, float size) {
        paint.setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public VerticalTextView setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    public VerticalTextView setLeftToRight(boolean leftToRight) {
        this.leftToRight = leftToRight;
        invalidate();
        return this;
    }

    public VerticalTextView setLineSpacing(float lineSpacing) {
        this.lineSpacing = dp(lineSpacing);
        requestLayout();
        return this;
    }

    public VerticalTextView setCharSpacing(float charSpacing) {
        this.charSpacing = dp(charSpacing);
        requestLayout();
        return this;
    }

    public VerticalTextView setUnderline(boolean underline) {
        this.underline = underline;
        invalidate();
        return this;
    }

    public VerticalTextView setShowActionMenu(boolean showActionMenu) {
        this.showActionMenu = showActionMenu;
        return this;
    }

    public VerticalTextView setUnderlineColor(int color) {
        linePaint.setColor(color);
        return this;
    }

    public VerticalTextView setUnderlineWidth(float width) {
        linePaint.setStrokeWidth(dp(width));
        return this;
    }

    public VerticalTextView setUnderlineOffset(float offset) {
        this.underlineOffset = dp(offset);
        return this;
    }

    public VerticalTextView setTextHighlightColor(int color) {
        this.highlightColor = (color & 0x00FFFFFF) | 0x55000000;
        return this;
    }

    public void setCustomActionMenuCallBack(CustomActionMenuCallBack callBack) {
        this.callBack = callBack;
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float charHeight() {
        return paint.getTextSize() + charSpacing;
    }

    private float columnWidth() {
        return paint.getTextSize() + lineSpacing;
    }

    /** Splits the text into columns that fit the given height; a line break starts a new one. */
    private List<String> layoutColumns(int height) {
        List<String> out = new ArrayList<>();
        int perColumn = Math.max(1, (int) ((height - getPaddingTop() - getPaddingBottom()) / charHeight()));
        for (String line : text.split("\n", -1)) {
            if (line.isEmpty()) {
                out.add("");
                continue;
            }
            for (int i = 0; i < line.length(); i += perColumn) {
                out.add(line.substring(i, Math.min(line.length(), i + perColumn)));
            }
        }
        return out;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height == 0) {
            height = getResources().getDisplayMetrics().heightPixels / 2;
        }
        columns = layoutColumns(height);
        int wanted = (int) (columns.size() * columnWidth()) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), height);
    }

    /** The x of column i's left edge, columns packed to the gravity's side, else to the reading start. */
    private float columnX(int i) {
        float total = columns.size() * columnWidth();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float start;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == 0) horizontal = leftToRight ? Gravity.LEFT : Gravity.RIGHT;
        if (horizontal == Gravity.LEFT) start = getPaddingLeft();
        else if (horizontal == Gravity.CENTER_HORIZONTAL) start = getPaddingLeft() + (width - total) / 2;
        else start = getPaddingLeft() + width - total;
        int slot = leftToRight ? i : columns.size() - 1 - i;
        return start + slot * columnWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        columns = layoutColumns(getHeight());
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < columns.size(); i++) {
            String column = columns.get(i);
            float x = columnX(i) + lineSpacing / 2;
            float y = getPaddingTop();
            if (i == selectedColumn) {
                Paint hl = new Paint();
                hl.setColor(highlightColor);
                canvas.drawRect(x, y, x + paint.getTextSize(), y + column.length() * charHeight(), hl);
            }
            for (int c = 0; c < column.length(); c++) {
                canvas.drawText(String.valueOf(column.charAt(c)), x, y - fm.ascent, paint);
                y += charHeight();
            }
            if (underline && column.length() > 0) {
                float lx = x + paint.getTextSize() + underlineOffset;
                canvas.drawLine(lx, getPaddingTop(), lx, y, linePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        return super.onTouchEvent(event) || showActionMenu;
    }

    private void selectColumnAt(float x) {
        for (int i = 0; i < columns.size(); i++) {
            if (x >= columnX(i) && x < columnX(i) + columnWidth()) {
                selectedColumn = i;
                invalidate();
                startActionMode(new MenuCallback(), ActionMode.TYPE_FLOATING);
                return;
            }
        }
    }

    /** The selected text: the selected column, or the whole text once 全选 is chosen. */
    public String getSelectedText() {
        return selectedColumn >= 0 && selectedColumn < columns.size() ? columns.get(selectedColumn) : "";
    }

    /** Handles the built-in items, then tells the caller of any item with the selected text. */
    public void onMenuItem(String title) {
        String selected = "全选".equals(title) ? text : getSelectedText();
        if ("复制".equals(title)) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("text", selected));
        }
        if (callBack != null) callBack.onActionItemClicked(title, selected);
        selectedColumn = -1;
        invalidate();
    }

    private class MenuCallback extends ActionMode.Callback2 {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            ActionMenu actionMenu = new ActionMenu();
            boolean onlyCustom = callBack != null && callBack.onCreateActionMenu(actionMenu);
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
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            selectedColumn = -1;
            invalidate();
        }
    }

    /** The items of the selection menu that the caller adds. */
    public static class ActionMenu {
        final List<String> items = new ArrayList<>();
        int bgColor;

        public void setActionMenuBgColor(int color) {
            bgColor = color;
        }

        public void addCustomMenuItems(List<String> titles) {
            items.addAll(titles);
        }
    }

    public interface CustomActionMenuCallBack {
        /** Adds the caller's items; true keeps only them, without 全选 and 复制. */
        boolean onCreateActionMenu(ActionMenu menu);

        void onActionItemClicked(String itemTitle, String selectedText);
    }
}
