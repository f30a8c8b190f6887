/*
 * Shows the folders in a one-column list and, after a folder is tapped, that folder's images in a
 * three-column grid in the same RecyclerView. The adapter currently attached tells which of the
 * two views is showing. Folder lists arrive through the folder subject on the main thread, from an
 * ImageFolderLoader started at the end of onCreate. A tap on an image emits it as a one-item list,
 * completes the images subject and finishes the screen.
 */
package com.jalmeto.rximagepicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmeto.rximagepicker.adapter.base.BaseAdapter;
import com.jalmeto.rximagepicker.adapter.base.BaseViewHolder;
import com.jalmeto.rximagepicker.adapter.media.FolderAdapter;
import com.jalmeto.rximagepicker.adapter.media.ImageAdapter;
import com.jalmeto.rximagepicker.model.Folder;
import com.jalmeto.rximagepicker.model.Image;
import com.jalmeto.rximagepicker.ui.ImageBaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;

/**
 * The image folders that ImageFolderLoader finds; a folder opens its images in a grid, and a tap
 * on an image hands it to the images subject and closes the picker.
 */
public class ImageFolderListActivity extends ImageBaseActivity {

  private RecyclerView recyclerView;
  private TextView emptyView;
  private FolderAdapter folderAdapter;
  private ImageAdapter imageAdapter;

  public static void start(Context context) {
    Intent intent = new Intent(context, ImageFolderListActivity.class);
    if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.rx_activity_image_folder);
    initTitleBar("图片");
    recyclerView = (RecyclerView) findView(R.id.rv_list);
    emptyView = (TextView) findView(R.id.tv_empty);

    folderAdapter = new FolderAdapter(R.layout.rx_item_folder);
    folderAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseAdapter adapter, View view, int position) {
        showImages(folderAdapter.getItem(position));
      }
    });
    // Each image row binds a click handler to its image view and fixes the row's position in it;
    // that handler calls imageAdapter's item listener, which picks the image.
    imageAdapter = new ImageAdapter(R.layout.rx_item_image) {
      @Override
      protected void convert(BaseViewHolder holder, int position, Image image) {
        super.convert(holder, position, image);
        holder.bindClickListener(R.id.iv_image_item, new ItemClickListener(position));
      }
    };
    imageAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseAdapter adapter, View view, int position) {
        pick(imageAdapter.getItem(position));
      }
    });
    showFolders();

    // The subject is reset before subscribing, and the loader is created only after the
    // subscription exists, so the consumer is attached before loading begins.
    MediaSubjects.getInstance().resetFolderSubject();
    MediaSubjects.getInstance().getFolderSubject()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<List<Folder>>() {
          @Override
          public void accept(List<Folder> folders) {
            folderAdapter.setData(folders);
            // An empty folder list shows the empty view in place of the list.
            emptyView.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
          }
        });
    new ImageFolderLoader(this);
  }

  private void showFolders() {
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(folderAdapter);
  }

  private void showImages(Folder folder) {
    setTitle(folder.name);
    // The layout manager is swapped along with the adapter, because images use a grid and folders
    // use a single column.
    recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    recyclerView.setAdapter(imageAdapter);
    // The folder's own image list is passed by reference, and setData redraws the whole grid.
    imageAdapter.setData(folder.imageList);
  }

  private void pick(Image image) {
    MediaSubjects.getInstance().getImagesSubject().onNext(Collections.singletonList(image));
    MediaSubjects.getInstance().getImagesSubject().onComplete();
    finish();
  }

  @Override
  public void onBackPressed() {
    // Back from the image grid returns to the folder list and restores the title that onCreate
    // set; only back from the folder list leaves the screen.
    if (recyclerView.getAdapter() == imageAdapter) {
      setTitle("图片");
      showFolders();
    } else {
      super.onBackPressed();
    }
  }
}
