/*
 * Reads its folder from the shared video folder list at the index passed in the intent and shows
 * that folder's videos three per row. Every click the adapter reports goes to onItemClick, where
 * the id of the clicked view decides between playing and picking.
 */
package com.jalmeto.rximagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmeto.rximagepicker.adapter.base.BaseAdapter;
import com.jalmeto.rximagepicker.adapter.video.VideoAdapter;
import com.jalmeto.rximagepicker.model.Video;
import com.jalmeto.rximagepicker.model.VideoFolder;
import com.jalmeto.rximagepicker.ui.ImageBaseActivity;

import java.io.File;
import java.util.Collections;

/**
 * The videos of one folder in a grid: a tap on a video hands it to the video subject, which
 * closes the folder list too; the play mark opens it in a player.
 */
public class VideoGridActivity extends ImageBaseActivity implements BaseAdapter.OnItemClickListener {
  private VideoAdapter adapter;

  public static void start(Activity activity, int folderPosition) {
    activity.startActivity(new Intent(activity, VideoGridActivity.class).putExtra("position", folderPosition));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.rx_activity_image_folder);
    // The index must still be valid in the PickerSettings list; a missing extra reads folder 0,
    // and an index out of range throws.
    VideoFolder folder = PickerSettings.getInstance().getVideoFolders().get(getIntent().getIntExtra("position", 0));
    initTitleBar(folder.name);
    RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_list);
    recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    adapter = new VideoAdapter(this, R.layout.rx_item_video, 3);
    adapter.setOnItemClickListener(this);
    recyclerView.setAdapter(adapter);
    adapter.setData(folder.videos);
    // The empty view shows only when the folder has no videos.
    findView(R.id.tv_empty).setVisibility(folder.videos.isEmpty() ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onItemClick(BaseAdapter baseAdapter, View view, int position) {
    Video video = adapter.getItem(position);
    // The play mark opens the video in a viewer app and keeps this screen open; a click on any
    // other view picks the video.
    if (view.getId() == R.id.iv_play) {
      // The viewer gets access through a FileProvider URI with read permission, so the path must
      // lie under the provider's configured paths.
      Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", new File(video.path));
      startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, video.mimeType)
          .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
      return;
    }
    // The video is marked selected, then emitted as a one-item list, and the subject is completed
    // before the screen finishes.
    video.isSelected = true;
    MediaSubjects.getInstance().getVideoSubject().onNext(Collections.singletonList(video));
    MediaSubjects.getInstance().getVideoSubject().onComplete();
    finish();
  }
}
