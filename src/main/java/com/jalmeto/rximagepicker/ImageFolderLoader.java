/*
 * Queries the external image store through a cursor loader, keeps JPEG and PNG rows with a path,
 * size and dimensions, groups them by parent directory, and publishes the folder list on the
 * shared folder subject. Creating an instance starts loader 0 on the activity. onCreateLoader
 * builds the query sorted newest first. onLoadFinished rebuilds the list, puts an all-images
 * folder first, then emits once and completes the subject. The folder subject must exist before
 * results arrive, since getFolderSubject returns whatever instance is current.
 */
package com.jalmeto.rximagepicker;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.jalmeto.rximagepicker.model.Folder;
import com.jalmeto.rximagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;

class ImageFolderLoader implements LoaderManager.LoaderCallbacks<Cursor> {
  /**
   * Columns are read by index, so this order matters: index 6 must stay DATE_ADDED because it also
   * drives the sort.
   */
  private final String[] projection = new String[] {
      MediaStore.Images.Media.DISPLAY_NAME,
      MediaStore.Images.Media.DATA,
      MediaStore.Files.FileColumns.SIZE,
      MediaStore.Images.Media.WIDTH,
      MediaStore.Images.Media.HEIGHT,
      MediaStore.Files.FileColumns.MIME_TYPE,
      MediaStore.Files.FileColumns.DATE_ADDED};

  private FragmentActivity activity;
  private ArrayList<Folder> folders = new ArrayList<>();

  ImageFolderLoader(FragmentActivity activity) {
    this.activity = activity;
    activity.getSupportLoaderManager().initLoader(0, null, this);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Only id 0, the one the constructor starts, gets a query.
    if (id == 0) {
      return new CursorLoader(activity,
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
          projection,
          "mime_type in ('image/jpeg', 'IMAGE/JPEG', 'image/jpg', 'IMAGE/JPG', 'image/png', 'IMAGE/PNG')",
          null,
          projection[6] + " DESC");
    }
    return null;
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    // Cleared first so that a re-delivered cursor rebuilds the list instead of appending to it.
    folders.clear();
    if (data != null) {
      ArrayList<Image> allImage = new ArrayList<>();
      while (data.moveToNext()) {
        // 查询数据
        String name = data.getString(data.getColumnIndexOrThrow(projection[0]));
        String path = data.getString(data.getColumnIndexOrThrow(projection[1]));
        long size = data.getLong(data.getColumnIndexOrThrow(projection[2]));
        // A null path is skipped here, before new File(path) below needs it.
        if (path == null || path.contains(",")) continue; //不能有逗号
        if (size == 0) continue; //不显示过小的照片
        int width = data.getInt(data.getColumnIndexOrThrow(projection[3]));
        int height = data.getInt(data.getColumnIndexOrThrow(projection[4]));
        if (width <= 0 || height <= 0) continue; //不显示无效的照片
        String mimeType = data.getString(data.getColumnIndexOrThrow(projection[5]));
        long addTime = data.getLong(data.getColumnIndexOrThrow(projection[6]));
        // 封装实体
        Image image = new Image();
        image.name = name;
        image.path = path;
        image.size = size;
        image.width = width;
        image.height = height;
        image.mimeType = mimeType;
        image.addTime = addTime;
        allImage.add(image);
        // 根据父路径分类保存
        File imageFile = new File(path);
        File parentFile = imageFile.getParentFile();
        // Grouping uses Folder equality through contains and indexOf. With the DESC sort, a
        // folder's first image is its newest one, and that image becomes the cover.
        Folder folder = new Folder();
        folder.name = parentFile.getName();
        folder.path = parentFile.getAbsolutePath();
        if (!folders.contains(folder)) {
          ArrayList<Image> images = new ArrayList<>();
          images.add(image);
          folder.cover = image;
          folder.imageList = images;
          folders.add(folder);
        } else {
          // 更新
          Folder f = folders.get(folders.indexOf(folder));
          f.imageList.add(image);
        }
      }
      //有可能需要增加一个“所有照片”的虚拟分类
      if (data.getCount() > 0 && allImage.size() > 0) {
        Folder folder = new Folder();
        folder.name = "全部图片";
        folder.path = "/";
        folder.cover = allImage.get(0);
        folder.imageList = allImage;
        folders.add(0, folder);
      }
    }
    // The same list object is emitted and then completed, so subscribers attaching afterwards
    // receive only the completion.
    MediaSubjects.getInstance().getFolderSubject().onNext(folders);
    MediaSubjects.getInstance().getFolderSubject().onComplete();
  }
}
