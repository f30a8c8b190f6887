/*
 * Binds each Folder to a list row, showing its name, its image count as text, and a square cover
 * thumbnail loaded from the cover image's path through the shared PickerSettings loader.
 */
package com.jalmeto.rximagepicker.adapter.media;

import android.widget.ImageView;

import com.jalmeto.rximagepicker.PickerSettings;
import com.jalmeto.rximagepicker.R;
import com.jalmeto.rximagepicker.adapter.base.BaseAdapter;
import com.jalmeto.rximagepicker.adapter.base.BaseViewHolder;
import com.jalmeto.rximagepicker.model.Folder;

public class FolderAdapter extends BaseAdapter<Folder> {

    public FolderAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, Folder folder) {
        ImageView cover = holder.getView(R.id.iv_folder_cover);
        holder.setText(R.id.tv_folder_name,folder.name);
        holder.setText(R.id.tv_folder_image_count,folder.imageList.size()+"");
        // Width and height for the loader both come from the folder item height dimension, so the
        // thumbnail is requested square.
        int size = context.getResources().getDimensionPixelSize(R.dimen.folder_item_height);
        PickerSettings.getInstance().loadImage(cover,folder.cover.path,size,size,false);
        // The listener is built with this row's position, so a click on the root layout reports
        // which folder was tapped.
        holder.bindClickListener(R.id.rl_root,new ItemClickListener(position));
    }
}
