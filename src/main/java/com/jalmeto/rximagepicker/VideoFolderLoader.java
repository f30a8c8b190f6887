/*
 * Queries external MP4 videos through a cursor loader, skips rows with zero size or duration,
 * groups the rest by parent directory, and publishes the folders on the shared video folder
 * subject. Creating an instance starts loader 0 on the activity. onCreateLoader sorts rows newest
 * first. onLoadFinished rebuilds the list, puts an all-videos folder first, then emits once and
 * completes. The video folder subject must have been reset before results arrive.
 */
package com.jalmeto.rximagepicker;

import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.jalmeto.rximagepicker.model.Video;
import com.jalmeto.rximagepicker.model.VideoFolder;

import java.io.File;
import java.util.ArrayList;

class VideoFolderLoader implements LoaderManager.LoaderCallbacks<Cursor> {
  /**
   * Columns are read by index, not by name. DATA appears twice (path and thumbnail), WIDTH and
   * HEIGHT twice (one pair per API branch), and index 10 is DATE_ADDED, used for sorting.
   */
  private final String[] projection = new String[]{
      MediaStore.Video.Media.DISPLAY_NAME,
      MediaStore.Video.Media.DATA,
      MediaStore.Video.Media.DATA,
      MediaStore.Video.Media.SIZE,
      MediaStore.Video.Media.DURATION,
      MediaStore.Video.Media.WIDTH,
      MediaStore.Video.Media.HEIGHT,
      MediaStore.Video.Media.WIDTH,
      MediaStore.Video.Media.HEIGHT,
      MediaStore.Video.Media.MIME_TYPE,
      MediaStore.Video.Media.DATE_ADDED
  };

  private FragmentActivity activity;
  private ArrayList<VideoFolder> folders = new ArrayList<>();

  VideoFolderLoader(FragmentActivity activity) {
    this.activity = activity;
    activity.getSupportLoaderManager().initLoader(0, null, this);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Only id 0, started by the constructor, gets a query.
    if (id == 0) {
      return new CursorLoader(activity,
          MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
          projection,
          "mime_type in ('video/mp4')",
          null,
          projection[10] + " DESC");
    }
    return null;
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    // Cleared so that a re-delivered cursor rebuilds the list instead of appending to it.
    folders.clear();
    if (data != null) {
      ArrayList<Video> allVideos = new ArrayList<>();
      while (data.moveToNext()) {
        // 查询数据
        long size = data.getLong(data.getColumnIndexOrThrow(projection[3]));
        if (size == 0) continue; //不显示过小的视频
        long duration = data.getLong(data.getColumnIndexOrThrow(projection[4]));
        if (duration == 0) continue; //不显示无效的视频
        int width, height;
        // Both branches read the same WIDTH and HEIGHT columns, since indexes 5 to 8 repeat them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          width = data.getInt(data.getColumnIndexOrThrow(projection[5]));
          height = data.getInt(data.getColumnIndexOrThrow(projection[6]));
        } else {
          width = data.getInt(data.getColumnIndexOrThrow(projection[7]));
          height = data.getInt(data.getColumnIndexOrThrow(projection[8]));
        }
        String name = data.getString(data.getColumnIndexOrThrow(projection[0]));
        String path = data.getString(data.getColumnIndexOrThrow(projection[1]));
        // Read from DATA, so thumbnail equals path, and each folder cover is therefore a video
        // file path.
        String thumbnail = data.getString(data.getColumnIndexOrThrow(projection[2]));
        String mimeType = data.getString(data.getColumnIndexOrThrow(projection[9]));
        long addTime = data.getLong(data.getColumnIndexOrThrow(projection[10]));
        // 封装实体
        Video item = new Video();
        item.name = name;
        item.path = path;
        item.thumbnail = thumbnail;
        item.size = size;
        item.duration = duration;
        item.width = width;
        item.height = height;
        item.mimeType = mimeType;
        item.addTime = addTime;
        allVideos.add(item);
        // 根据父路径分类保存
        File imageFile = new File(path);
        File parentFile = imageFile.getParentFile();
        // Grouping uses VideoFolder equality through contains and indexOf. With the DESC sort, a
        // new folder's first video is its newest, and that video's thumbnail becomes the cover.
        VideoFolder folder = new VideoFolder();
        folder.name = parentFile.getName();
        folder.path = parentFile.getAbsolutePath();
        if (!folders.contains(folder)) {
          ArrayList<Video> items = new ArrayList<>();
          items.add(item);
          folder.cover = item.thumbnail;
          folder.videos = items;
          folders.add(folder);
        } else {
          // 更新
          VideoFolder f = folders.get(folders.indexOf(folder));
          f.videos.add(item);
        }
      }
      //有可能需要增加一个“所有视频”的虚拟分类
      if (data.getCount() > 0 && allVideos.size() > 0) {
        VideoFolder folder = new VideoFolder();
        folder.name = "全部视频";
        folder.path = "/";
        folder.cover = allVideos.get(0).thumbnail;
        folder.videos = allVideos;
        folders.add(0, folder);
      }
    }
    // Completing after one emission means a later load reaches subscribers only through a freshly
    // reset subject.
    MediaSubjects.getInstance().getVideoFolderSubject().onNext(folders);
    MediaSubjects.getInstance().getVideoFolderSubject().onComplete();
  }
}
