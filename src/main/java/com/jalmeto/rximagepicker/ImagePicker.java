/*
 * Fluent entry point whose setters write into the PickerSettings singleton rather than the
 * instance. create installs fresh PickerOptions, replacing earlier settings, so setters belong
 * between create and start. start opens the camera or folder-list screen and returns the subject
 * that carries the picked images.
 */
package com.jalmeto.rximagepicker;

import android.content.Context;

import com.jalmeto.rximagepicker.loader.ImageLoader;
import com.jalmeto.rximagepicker.model.Image;

import io.reactivex.Observable;

import java.util.List;

public class ImagePicker {
  private ImagePicker(PickerOptions options) {
    PickerSettings.getInstance().setOptions(options);
  }

  public static ImagePicker create() {
    return new ImagePicker(new PickerOptions());
  }

  public static void setLabel(ImageLoader loader, String cacheDir) {
    PickerSettings.getInstance().setLabel(loader, cacheDir);
  }

  public ImagePicker setSinglePick(boolean single) {
    // A single pick is stored as mode 0, and multiple as mode 1.
    PickerSettings.getInstance().setPickMode(!single ? 1 : 0);
    return this;
  }

  public Observable<List<Image>> start(Context context) {
    // Replaced before launching, so the caller never receives a subject already completed by an
    // earlier pick.
    MediaSubjects.getInstance().resetImagesSubject();
    if (PickerSettings.getInstance().getOptions().isShowCamera()) {
      ImageCameraActivity.start(context);
    } else {
      ImageFolderListActivity.start(context);
    }
    return MediaSubjects.getInstance().getImagesSubject();
  }


  public ImagePicker setShowCamera(boolean showCamera) {
    PickerSettings.getInstance().setShowCamera(showCamera);
    return this;
  }

  public ImagePicker setEnablePreview(boolean enablePreview) {
    PickerSettings.getInstance().setEnablePreview(enablePreview);
    return this;
  }

  public ImagePicker setMultiple(boolean multiple) {
    PickerSettings.getInstance().setMultiple(multiple);
    return this;
  }
}
