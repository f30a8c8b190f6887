/*
 * Called by PickerSettings.loadImage, which forwards the view, path, size and thumbnail flag
 * unchanged.
 */
package com.jalmeto.rximagepicker.loader;

import android.widget.ImageView;

/**
 * Loads an image file into a view; the app hands its own in through ImagePicker.setLabel.
 */
public interface ImageLoader {
  void displayImage(ImageView imageView, String url, int width, int height, boolean fixThumbnail);
}
