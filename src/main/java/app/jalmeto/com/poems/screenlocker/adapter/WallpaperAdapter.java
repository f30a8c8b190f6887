/*
 * Adapts a grid of square wallpaper choices for a RecyclerView. Each item is an IndexedText whose
 * index selects both its layout and how it is bound. getItemViewType returns that index,
 * newViewHolder inflates a layout for each type, and bindItem fills the cell and routes clicks to
 * the OnItemActionListener. items stays null until addItem or setItems, and each change calls
 * notifyDataSetChanged, which rebinds every visible cell.
 */
package app.jalmeto.com.poems.screenlocker.adapter;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.screenlocker.ScreenLockUtils;
import app.jalmeto.com.poems.screenlocker.model.IndexedText;
import app.jalmeto.com.poems.screenlocker.prefs.AppSettings;

import com.jalmeto.rximagepicker.adapter.base.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter {
    /**
     * This field is package-visible and null until set, and getItemCount treats null as empty.
     * setItems stores the caller's list itself, so later outside changes appear on the next
     * rebind.
     */
    List<IndexedText> items;
    private Context context;
    /**
     * The pixel width is read once in the constructor and sizes every cell.
     */
    private int screenWidth;
    private OnItemActionListener listener;

    public WallpaperAdapter(Context context) {
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    private void setItemSize(View itemView) {
        // Each cell is a square a quarter of the screen wide; for example, 1080 px gives 270x270
        // and 1081 px also gives 270 through integer division.
        itemView.getLayoutParams().width = screenWidth / 4;
        itemView.getLayoutParams().height = screenWidth / 4;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The null branch isn't reached through RecyclerView, since the count is 0 then.
        return items == null ? -1 : items.get(position).index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void addItem(IndexedText item) {
        if (item == null) return;
        if (items == null) items = new ArrayList<>();
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * position is captured by the click listeners at bind time. Each removal calls
     * notifyDataSetChanged, which rebinds the cells and refreshes those captured positions.
     */
    public void bindItem(BaseViewHolder holder, final int position) {
        setItemSize(holder.itemView);

        final IndexedText item = items.get(position);
        // Index 0 shows the system wallpaper, 1 the solid color, 2 a custom image path and 3 the
        // loadBackground result. Index -1 matches no case and only gets the add click below.
        switch (item.index) {
            case 0: {
                Drawable d = WallpaperManager.getInstance(context).getDrawable();
                ImageView ivImage = (ImageView) holder.getView(R.id.iv_image);
                ivImage.setImageDrawable(d);
                holder.getView(R.id.iv_delete).setVisibility(View.GONE);
                holder.getView(R.id.tv_tip).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_tip, "使用系统壁纸");
                break;
            }
            case 1: {
                TextView tvColor = (TextView) holder.getView(R.id.tv_color);
                tvColor.setBackgroundColor(Color.parseColor(AppSettings.getBgColor()));
                break;
            }
            case 2: {
                ImageView ivImage = (ImageView) holder.getView(R.id.iv_image);
                // Paths ending in "gif" load as animated GIFs with the source cached, and anything
                // else loads as a still image. The test is case-sensitive, so ".GIF" takes the
                // still branch.
                if (item.text.endsWith("gif")) {
                    Glide.with(context).load(item.text).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivImage);
                } else {
                    Glide.with(context).load(item.text).into(ivImage);
                }
                holder.getView(R.id.iv_delete).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_tip).setVisibility(View.GONE);
                // Only custom images (index 2) show a delete icon, and it reports the item and its
                // bind-time position.
                holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onDeleteClick(item, position);
                    }
                });
                break;
            }
            case 3: {
                ImageView ivImage = (ImageView) holder.getView(R.id.iv_image);
                holder.getView(R.id.iv_delete).setVisibility(View.GONE);
                holder.getView(R.id.tv_tip).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_tip, "使用Bing壁纸");
                // The cell shows the same background the lock screen would load, through the same
                // source order.
                ScreenLockUtils.loadBackground(context, ivImage);
            }
        }

        // -1 为“添加自定义图片”项
        if (item.index != -1) {
            // Typed items select themselves on click. The add tile calls onAddClick, but only if a
            // listener was set before binding, so a listener set later needs a rebind.
            holder.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(item, position);
                }
            });
        } else {
            if (listener != null) {
                holder.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAddClick();
                    }
                });
            }
        }


    }

    public void setItems(List<IndexedText> datas) {
        this.items = datas;
        notifyDataSetChanged();
    }

    public BaseViewHolder newViewHolder(ViewGroup parent, int type) {
        View view = null;
        // Type -1 gets the add-custom-image layout and 1 the color layout. Every other type,
        // including 0, 2, 3 and unknown values, shares the image layout with iv_image, iv_delete
        // and tv_tip.
        if (type == -1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_wallpaper_add_custom_image, parent, false);
        } else if (type == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_wallpaper_color, parent, false);
        } else
            view = LayoutInflater.from(context).inflate(R.layout.item_wallpaper_image, parent, false);
        return new BaseViewHolder(view);
    }

    public void removeItem(int position) {
        // A null or empty list and positions at or past the end are ignored.
        if (items == null || items.size() == 0 || items.size() <= position) return;
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Receives cell clicks: onItemClick from typed items, onDeleteClick from a custom image's
     * delete icon, and onAddClick from the add tile.
     */
    public interface OnItemActionListener {
        void onItemClick(IndexedText item, int position);

        void onDeleteClick(IndexedText item, int position);

        void onAddClick();
    }
}
