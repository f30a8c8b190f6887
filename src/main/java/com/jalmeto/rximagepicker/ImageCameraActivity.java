/*
 * Creates a file name in the cache folder, asks the system camera to write the picture there
 * through a FileProvider URI, and on return reads the file's size and pixel dimensions into an
 * Image. onCreate must run first, because it sets the photo field that onActivityResult reads. The
 * images subject is completed and the screen finishes whatever the outcome, so a subscriber always
 * gets a terminal event.
 */
package com.jalmeto.rximagepicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.jalmeto.rximagepicker.model.Image;
import com.jalmeto.rximagepicker.ui.ImageBaseActivity;

import java.io.File;
import java.util.Collections;

/**
 * Takes one picture with the system camera into the picker's cache folder and hands it to the
 * images subject; without a picture the subject just completes.
 */
public class ImageCameraActivity extends ImageBaseActivity {
  private static final int REQUEST_CAMERA = 1;
  private File photo;

  public static void start(Context context) {
    Intent intent = new Intent(context, ImageCameraActivity.class);
    // Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
    if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String dir = PickerSettings.getInstance().getCacheDir();
    // When PickerSettings has no cache folder set, the app's own cache directory is used.
    File folder = dir != null ? new File(dir) : getCacheDir();
    folder.mkdirs();
    // The millisecond timestamp keeps the names of separate shots distinct.
    photo = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
    // The authority must match a FileProvider that the app declares, and the folder must lie under
    // one of its configured paths, or getUriForFile throws.
    Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", photo);
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    startActivityForResult(intent, REQUEST_CAMERA);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A zero length means the camera wrote nothing to the file, even if it reported success.
    if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && photo.length() > 0) {
      BitmapFactory.Options bounds = new BitmapFactory.Options();
      // Only the bounds are decoded, so no bitmap is allocated; width and height stay -1 if the
      // file cannot be decoded.
      bounds.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(photo.getAbsolutePath(), bounds);
      Image image = new Image();
      image.name = photo.getName();
      image.path = photo.getAbsolutePath();
      image.size = photo.length();
      image.width = bounds.outWidth;
      image.height = bounds.outHeight;
      image.mimeType = "image/jpeg";
      // Milliseconds become seconds, so 5500 becomes 5.
      image.addTime = photo.lastModified() / 1000;
      MediaSubjects.getInstance().getImagesSubject().onNext(Collections.singletonList(image));
    }
    MediaSubjects.getInstance().getImagesSubject().onComplete();
    finish();
  }
}
