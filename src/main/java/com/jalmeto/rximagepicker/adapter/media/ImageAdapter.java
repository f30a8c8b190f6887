/*
 * Shows one Image per grid cell through the PickerSettings loader at the image's own width and
 * height. updateImage lets callers replace an entry's path and size in place and redraw only that
 * cell.
 */
package com.jalmeto.rximagepicker.adapter.media;

import android.widget.ImageView;

import com.jalmeto.rximagepicker.PickerSettings;
import com.jalmeto.rximagepicker.R;
import com.jalmeto.rximagepicker.adapter.base.BaseAdapter;
import com.jalmeto.rximagepicker.adapter.base.BaseViewHolder;
import com.jalmeto.rximagepicker.model.Image;

public class ImageAdapter extends BaseAdapter<Image> {

    public ImageAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, Image image) {
        // Each bound holder is marked not recyclable, so RecyclerView will not reuse it for other
        // items.
        holder.setIsRecyclable(false);
        ImageView imageView = holder.getView(R.id.iv_image_item);
        PickerSettings.getInstance().loadImage(imageView,image.path,image.width,image.height,true);
    }

    public void updateImage(Image uploadedImage,int index) {
        if (data == null){
            return;
        }
        // Indexes past the end are ignored: with 3 items, index 3 gives 2 < 3 and returns, while
        // index 2 passes.
        if (data.size()==0 || data.size()-1 < index){
            return;
        }
        data.get(index).path = uploadedImage.path;
        data.get(index).width = uploadedImage.width;
        data.get(index).height = uploadedImage.height;
        // Only the changed cell is rebound, which reloads its image with the new path and size.
        notifyItemChanged(index);
    }
}
