/*
 * Shows donation options as fixed-size text cells in a RecyclerView. setItems supplies the list,
 * each bind colours a cell by item type, and taps go to the listener registered with
 * setOnItemClickListener. Cell size comes from the screen width read once at construction.
 */
package app.jalmeto.com.poems.donate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.jalmeto.com.poems.R;

import com.jalmeto.rximagepicker.adapter.base.BaseViewHolder;

import app.jalmeto.com.poems.donate.model.DonateItem;

import java.util.List;

public class DonateAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Screen width in pixels, read only in the constructor and not re-read afterwards.
     */
    private int screenWidth;
    private OnItemClickListener listener;
    List<DonateItem> items;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public DonateAdapter(Context mContext){
        this.context = mContext;
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Makes each cell half the screen wide and a fifth as tall, e.g. a 1080 px screen gives 540 by
     * 216 px.
     */
    private void setItemSize(View itemView) {
        itemView.getLayoutParams().width = screenWidth / 2;
        itemView.getLayoutParams().height = screenWidth / 5;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on createItemViewHolder having produced a BaseViewHolder.
        bindItem((BaseViewHolder) holder, position);
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_donate, parent, false);
        return new BaseViewHolder(view);
    }

    public void bindItem(BaseViewHolder holder, int position) {
        setItemSize(holder.itemView);
        final DonateItem item = items.get(position);
        TextView tvItem = (TextView) holder.getView(R.id.tv_item);
        // Types 0 and 1 get distinct colours; any other type leaves the text colour as the view
        // last had it.
        if (item.getType() == 0){
            tvItem.setTextColor(context.getResources().getColor(R.color.color_00a0e7));
        }else if (item.getType() == 1){
            tvItem.setTextColor(context.getResources().getColor(R.color.color_09bb07));
        }
        tvItem.setText(item.getName());
        tvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still gets taps;
                // item and position are those captured when this cell was bound.
                if (listener != null) {
                    listener.onItemClick(item, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before setItems is called the list is null and nothing is shown.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<DonateItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(DonateItem item, int position);
    }
}
