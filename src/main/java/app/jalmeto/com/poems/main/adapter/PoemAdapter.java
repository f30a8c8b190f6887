/*
 * Binds favourite poem entries into list rows showing name, author and content. A tap on the row
 * is handled by the base adapter's item click, and a long-press is forwarded to an optional
 * listener.
 */
package app.jalmeto.com.poems.main.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.app.adapter.BaseRecyclerAdapter;
import app.jalmeto.com.poems.app.adapter.BaseViewHolder;
import app.jalmeto.com.poems.dao.model.FavoriteItem;

import java.util.List;

public class PoemAdapter extends BaseRecyclerAdapter<FavoriteItem> {
    public static interface OnItemLongClickListener {
        public boolean onLongClick(View view, int position);
    }

    /**
     * Set through setOnItemLongClickListener; null until then.
     */
    private OnItemLongClickListener listener;

    public PoemAdapter(int layoutResId, List<FavoriteItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, final int position, FavoriteItem item) {
        TextView tvName = (TextView) viewHolder.findView(R.id.tv_poem_view_title);
        TextView tvAuthor = (TextView) viewHolder.findView(R.id.tv_poem_view_author);
        TextView tvContent = (TextView) viewHolder.findView(R.id.tv_poem_view_content);
        RelativeLayout rlPoemView = (RelativeLayout) viewHolder.findView(R.id.rl_poem_view);
        tvName.setText(item.getName());
        tvAuthor.setText(item.getAuthor());
        tvContent.setText(item.getCont());

        // Tap and long-press are both on the same row container, so both report this row's
        // position.
        viewHolder.setItemClickListener(R.id.rl_poem_view, new ItemClickListener(position));
        rlPoemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The position is the one captured at bind time; the listener's return value
                // decides whether the long-press is consumed, and without a listener it is not.
                if (listener != null) {
                    return listener.onLongClick(v, position);
                }
                return false;
            }
        });
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.listener = listener;
    }
}
