/*
 * Holds one lazily created instance that every screen reads. The option setters change whichever
 * PickerOptions object is held at the time, so a later setOptions call discards values set earlier
 * through them. The video folder list is shared by reference with VideoGridActivity, which indexes
 * into it by position.
 */
package com.jalmeto.rximagepicker;

import android.widget.ImageView;

import com.jalmeto.rximagepicker.loader.ImageLoader;
import com.jalmeto.rximagepicker.model.VideoFolder;

import java.util.ArrayList;

/**
 * The picker's settings for the current pick, and the image loader and the cache folder that the
 * app sets once.
 */
public class PickerSettings {
  private static PickerSettings instance;

  private PickerOptions options = new PickerOptions();
  private ImageLoader imageLoader;
  private String cacheDir;
  private ArrayList<VideoFolder> videoFolders = new ArrayList<>();

  /**
   * Synchronized, so two threads calling it at once cannot create two instances.
   */
  public static synchronized PickerSettings getInstance() {
    if (instance == null) {
      instance = new PickerSettings();
    }
    return instance;
  }

  public void setOptions(PickerOptions options) {
    this.options = options;
  }

  public PickerOptions getOptions() {
    return options;
  }

  public void setLabel(ImageLoader loader, String cacheDir) {
    this.imageLoader = loader;
    this.cacheDir = cacheDir;
  }

  /**
   * Null until setLabel is called, and the camera screen then falls back to the app's cache
   * directory.
   */
  public String getCacheDir() {
    return cacheDir;
  }

  public void setPickMode(int pickMode) {
    options.setPickMode(pickMode);
  }

  public void setShowCamera(boolean showCamera) {
    options.setShowCamera(showCamera);
  }

  public void setEnablePreview(boolean enablePreview) {
    options.setEnablePreview(enablePreview);
  }

  public void setMultiple(boolean multiple) {
    options.setMultiple(multiple);
  }

  public void setVideoFolders(ArrayList<VideoFolder> videoFolders) {
    this.videoFolders = videoFolders;
  }

  public ArrayList<VideoFolder> getVideoFolders() {
    return videoFolders;
  }

  public void loadImage(ImageView imageView, String path, int width, int height, boolean fixThumbnail) {
    // Nothing is drawn until a loader is set through setLabel.
    if (imageLoader != null) {
      imageLoader.displayImage(imageView, path, width, height, fixThumbnail);
    }
  }
}
