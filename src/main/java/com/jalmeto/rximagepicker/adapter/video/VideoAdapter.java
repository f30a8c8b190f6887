/*
 * Lays out videos as a square grid whose cell side is the screen width divided by the column
 * count, and binds each cell with a thumbnail, selection mark, size and duration. Cell size is
 * applied when a holder is created and again on each bind. updateSelection copies a selected flag
 * onto the matching entry and redraws only that cell.
 */
package com.jalmeto.rximagepicker.adapter.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalmeto.rximagepicker.PickerSettings;
import com.jalmeto.rximagepicker.R;
import com.jalmeto.rximagepicker.adapter.base.BaseAdapter;
import com.jalmeto.rximagepicker.adapter.base.BaseViewHolder;
import com.jalmeto.rximagepicker.model.Video;

import java.math.BigDecimal;

public class VideoAdapter extends BaseAdapter<Video> {

    /**
     * Defaults to 3; the constructor replaces it only with values above 1, so 0 or 1 never reach
     * the divisions.
     */
    private int spanCount    = 3;
    private int screenWidth;

    public VideoAdapter(Context context, int layoutId, int spanCount) {
        super(layoutId);
        if (spanCount > 1) {
            this.spanCount = spanCount;
        }
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    // Makes each item a square of one grid column's width.
    private void adjustItemSize(View itemView) {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Integer division: 1080 pixels and 3 columns give 360; 1000 and 3 give 333.
        if (layoutParams.width != screenWidth/spanCount){
            // Height equals width so each cell is square; the params object is edited in place.
            layoutParams.width = layoutParams.height = screenWidth/spanCount;
        }
    }

    /**
     * Takes a byte count and divides by 1024 per step until below 1024, rounding half-up to two
     * places: 1536 gives "1.50KB", 512 gives "512.0Byte(s)".
     */
    public String formatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            return size + "Byte(s)";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            BigDecimal result = new BigDecimal(Double.toString(kb))
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
            return result.toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            BigDecimal result = new BigDecimal(Double.toString(mb))
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
            return result.toPlainString() + "MB";
        }
        double tb = gb / 1024;
        if (tb < 1) {
            BigDecimal result = new BigDecimal(Double.toString(gb))
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
            return result.toPlainString() + "GB";
        }
        BigDecimal result = new BigDecimal(tb);
        result = result.setScale(2, BigDecimal.ROUND_HALF_UP);
        return result.toPlainString() + "TB";
    }

    /**
     * Takes milliseconds. For example, 125000 gives "02:05" and 3725000 gives "1:02:05".
     */
    public String formatDuration(long duration) {
        // Leftover milliseconds are dropped, so 1999 gives "00:01".
        long second = duration/1000;
        int minute = (int) (second/60);
        int s = (int) (second%60);
        if (minute>=60) {
            return String.format("%d:%02d:%02d",minute/60,minute%60,s);
        }
        return String.format("%02d:%02d",minute,s);
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, Video video) {
        // adjustItemSize writes only when the width differs, so repeating it on each bind costs
        // little.
        adjustItemSize(holder.itemView);

        ImageView  selected  = holder.getView(R.id.iv_item_selected);
        ImageView  thumb     = holder.getView(R.id.iv_image_item);

        selected.setActivated(video.isSelected);
        PickerSettings.getInstance().loadImage(thumb,video.path,screenWidth/spanCount,screenWidth/spanCount,false);
        holder.setText(R.id.tv_size,formatSize(video.size));
        holder.setText(R.id.tv_duration,formatDuration(video.duration));

        // Three listeners carry the same position, so the selection mark, thumbnail and play icon
        // all report this row.
        holder.bindClickListener(R.id.iv_item_selected,new ItemClickListener(position))
                .bindClickListener(R.id.iv_image_item,new ItemClickListener(position))
                .bindClickListener(R.id.iv_play,new ItemClickListener(position));
    }

    public void updateSelection(Video video) {
        if (data == null){
            return;
        }
        if (data.size() == 0){
            return;
        }
        // Matches by equals; only the first match is updated before the loop stops.
        for (int i=0;i<data.size();i++){
            if (data.get(i).equals(video)){
                data.get(i).isSelected = video.isSelected;
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Stays null when layoutId is not positive, and is returned as null then.
        BaseViewHolder holder = null;
        if (layoutId > 0) {
            View view = inflater.inflate(layoutId, parent, false);
            adjustItemSize(view);
            holder = new BaseViewHolder(view);
        }
        return holder;
    }
}
