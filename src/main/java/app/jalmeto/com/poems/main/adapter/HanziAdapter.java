/*
 * Binds dictionary entries for Chinese characters into list rows: the character, its syllable and
 * radical, and an expandable explanation whose expanded rows are remembered per position in a
 * shared array. A flag fixed at construction picks one of two row modes. One mode shows a
 * favourite toggle wired to the base adapter's item click. The other hides the toggle and forwards
 * a long-press on the explanation to a registered listener.
 */
package app.jalmeto.com.poems.main.adapter;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.text.PoemTextUtil;
import app.jalmeto.com.poems.app.adapter.BaseRecyclerAdapter;
import app.jalmeto.com.poems.app.adapter.BaseViewHolder;
import app.jalmeto.com.poems.dao.model.CharacterItem;
import app.zengpu.com.utilskit.widget.textView.ExpandableTextView;

import java.util.List;

public class HanziAdapter extends BaseRecyclerAdapter<CharacterItem> {

    /**
     * One entry per adapter position, shared by all rows, so a recycled view shows the expanded
     * state of the position it now holds.
     */
    private SparseBooleanArray expandedStates = new SparseBooleanArray();
    private OnItemLongClickListener listener;
    private boolean hideFavorite;

    /**
     * @param layoutResId the layout resource ID
     * @param data        the list of characters
     */
    public HanziAdapter(int layoutResId, List<CharacterItem> data) {
        super(layoutResId, data);
        // The default mode shows the favourite toggle.
        hideFavorite = false;
    }

    public HanziAdapter(int layoutResId, List<CharacterItem> data, boolean hideFavorite) {
        super(layoutResId, data);
        this.hideFavorite = hideFavorite;
    }

    @Override
    protected void convert(final BaseViewHolder viewHolder, int position, CharacterItem item) {
        TextView hanziView = (TextView) viewHolder.findView(R.id.tv_hanzi);
        TextView pinyinView = (TextView) viewHolder.findView(R.id.tv_hanzi_pinyin);
        TextView bushouView = (TextView) viewHolder.findView(R.id.tv_hanzi_bushou);
        ExpandableTextView tvContent = (ExpandableTextView) viewHolder.findView(R.id.tv_content);
        TextView tvFavorite = (TextView) viewHolder.findView(R.id.tv_favorite);
        RelativeLayout rlHanzi = (RelativeLayout) viewHolder.findView(R.id.rl_hanzi);
        hanziView.setText(item.getHanzi());
        pinyinView.setText("音节:" + item.getYinjie());
        bushouView.setText("部首:" + item.getBushou());
        tvContent.setText(
                PoemTextUtil.insertCircledBreaks(item.getShiyi()),
                expandedStates,
                viewHolder.getPosition()
        );

        if (hideFavorite) {
            tvFavorite.setVisibility(View.GONE);
            // The long-press goes on the content view's first child; the position is read from the
            // holder when pressed, not when bound.
            tvContent.getChildAt(0).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null) {
                        // Returning the listener's result lets it decide whether the press is
                        // consumed; with no listener it is not.
                        return listener.onLongClick(view, viewHolder.getPosition());
                    }
                    return false;
                }
            });
        } else {
            tvFavorite.setVisibility(View.VISIBLE);
            // The toggle's activated state mirrors the item's selected flag.
            tvFavorite.setActivated(item.isSelected());
            viewHolder.setItemClickListener(R.id.tv_favorite, new ItemClickListener(position));
        }
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemLongClickListener {
        public boolean onLongClick(View view, int position);
    }
}
