/*
 * Stand-in for the maker's utilskit library (not served by any registry): ExpandableTextView, a
 * TextView (its first child) collapsed to a few lines that expands or collapses on a tap; the
 * expanded state of each list position is kept in the caller's SparseBooleanArray.
 */
package app.zengpu.com.utilskit.widget.textView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExpandableTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 3;
    private final TextView textView;
    private SparseBooleanArray states;
    private int position;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        addView(textView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean expanded = !isExpanded();
                if (states != null) states.put(position, expanded);
                apply(expanded);
            }
        });
    }

    public void setText(String text, SparseBooleanArray states, int position) {
        this.states = states;
        this.position = position;
        textView.setText(text);
        apply(isExpanded());
    }

    public boolean isExpanded() {
        return states != null && states.get(position, false);
    }

    private void apply(boolean expanded) {
        textView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
