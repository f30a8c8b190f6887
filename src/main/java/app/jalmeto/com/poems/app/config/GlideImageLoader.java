/*
 * Implements the image picker's loader with Glide, using the launcher icon as placeholder. If
 * fixThumbnail is false, the image is center-cropped and resized to width by height. If it is
 * true, the image is loaded as a bitmap with no crop or size override, so Glide sizes it from the
 * target view.
 */
package app.jalmeto.com.poems.app.config;

import android.widget.ImageView;

import app.jalmeto.com.poems.R;

import com.bumptech.glide.Glide;
import com.jalmeto.rximagepicker.loader.ImageLoader;

public class GlideImageLoader implements ImageLoader {
    @Override
    public void displayImage(ImageView imageView, String url, int width, int height, boolean fixThumbnail) {
        if(!fixThumbnail) {
            Glide.with(imageView.getContext())
                    .load(url)
                    .centerCrop()
                    .override(width, height)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(imageView);
        } else {
            Glide.with(imageView.getContext())
                    .load(url)
                    .asBitmap().placeholder(R.mipmap.ic_launcher)
                    .into(imageView);
        }
    }
}
