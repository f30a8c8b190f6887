/*
 * Screen listing video folders. initViews wires the list and resets the video folder and video
 * subjects. It starts a VideoFolderLoader when storage permission is held, or requests the
 * permission first. It then subscribes on the main thread. Folder results fill the adapter and are
 * stored in PickerSettings, and completion or error of the video subject closes the screen.
 * Tapping a folder opens VideoGridActivity for its position.
 */
package com.jalmeto.rximagepicker;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmeto.rximagepicker.adapter.base.BaseAdapter;
import com.jalmeto.rximagepicker.adapter.video.AlbumAdapter;
import com.jalmeto.rximagepicker.model.Video;
import com.jalmeto.rximagepicker.model.VideoFolder;
import com.jalmeto.rximagepicker.ui.ImageBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoFolderListActivity extends ImageBaseActivity
    implements BaseAdapter.OnItemClickListener {

  private RecyclerView recyclerView;
  private AlbumAdapter adapter;
  private TextView permissionTip;

  private ArrayList<VideoFolder> folders = new ArrayList<>();

  private void initViews() {
    initTitleBar("视频");

    permissionTip = (TextView) findView(R.id.tv_permission_tip);
    recyclerView = (RecyclerView) findView(R.id.rv_list);

    adapter = new AlbumAdapter(R.layout.rx_item_video_folder);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(this);

    // Both subjects are recreated before any loader starts, so results go to fresh subjects rather
    // than ones completed on an earlier visit.
    MediaSubjects.getInstance().resetVideoFolderSubject();
    MediaSubjects.getInstance().resetVideoSubject();
    // Above API 16 the permission is checked at runtime; request code 100 is matched in
    // onRequestPermissionsResult.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
      if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
          == PackageManager.PERMISSION_GRANTED) {
        //有权限，加载视频。
        new VideoFolderLoader(VideoFolderListActivity.this);
      } else {
        //无权限，申请权限。
        ActivityCompat.requestPermissions(this, new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 100);
      }
    } else {
      //有权限，加载视频。
      new VideoFolderLoader(VideoFolderListActivity.this);
    }
    loadFolders();
    loadVideos();
  }

  private void loadFolders() {
    MediaSubjects
        .getInstance()
        .getVideoFolderSubject()
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new io.reactivex.functions.Consumer<List<VideoFolder>>() {
          @Override
          public void accept(List<VideoFolder> videoFolders) throws Exception {
            // The cast holds because VideoFolderLoader emits an ArrayList. That same list object
            // is then shared with the loader and PickerSettings.
            folders = (ArrayList<VideoFolder>) videoFolders;
            PickerSettings.getInstance().setVideoFolders(folders);
            adapter.setData(videoFolders);
          }
        });
  }

  /**
   * Neither this screen nor VideoFolderLoader emits on the video subject, so this finish hook runs
   * only when another component completes or errors it.
   */
  private void loadVideos() {
    MediaSubjects
        .getInstance()
        .getVideoSubject()
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeWith(new FinishObserver<List<Video>>() {
          @Override
          public void onDone() {
            finish();
          }
        });
  }

  @Override
  public void onItemClick(BaseAdapter adapter, View view, int position) {
    // Only taps on the row root open the grid. Position 0 is the all-videos folder whenever any
    // video passed the loader's filters.
    if (view.getId() == R.id.rl_root) {
      VideoGridActivity.start(this, position);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.rx_activity_video_folder);
    initViews();
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // An empty grantResults, as on a cancelled request, is ignored: nothing loads and the tip
    // stays as it was.
    if (requestCode == 100 && grantResults.length > 0) {
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        //有权限，加载视频。
        permissionTip.setVisibility(View.GONE);
        new VideoFolderLoader(VideoFolderListActivity.this);
      } else {
        //显示警告。
        permissionTip.setVisibility(View.VISIBLE);
        permissionTip.setText("权限被禁止，无法选择本地视频");
      }
    }
  }
}
