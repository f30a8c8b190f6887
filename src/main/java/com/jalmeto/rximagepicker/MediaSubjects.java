/*
 * Process-wide holder of the RxJava PublishSubjects that carry media query results between
 * loaders, screens and the picker's caller. Each reset method swaps in a fresh subject, and each
 * getter returns the current one. A getter therefore returns null until its reset has run, and
 * subscribers of a replaced subject see nothing emitted on the new one. Loaders complete their
 * subject after one emission, so a reset is needed before each new load.
 */
package com.jalmeto.rximagepicker;

import com.jalmeto.rximagepicker.model.Folder;
import com.jalmeto.rximagepicker.model.Image;
import com.jalmeto.rximagepicker.model.Video;
import com.jalmeto.rximagepicker.model.VideoFolder;

import io.reactivex.subjects.PublishSubject;

import java.util.List;

class MediaSubjects {
  private PublishSubject<List<Image>> imagesSubject;
  private PublishSubject<List<Folder>> folderSubject;
  private PublishSubject<Image> imageSubject;
  private PublishSubject<Image> photoSubject;

  private PublishSubject<List<VideoFolder>> videoFolderSubject;
  private PublishSubject<List<Video>> videoSubject;

  private MediaSubjects() {
  }

  /**
   * Creates the single instance lazily, taking the class lock only while it is still null.
   */
  public static MediaSubjects getInstance() {
    if (instance == null) {
      synchronized (MediaSubjects.class) {
        if (instance == null) {
          instance = new MediaSubjects();
        }
      }
    }
    return instance;
  }

  void resetImagesSubject() {
    if (imagesSubject != null) {
      imagesSubject = null;
    }
    imagesSubject = PublishSubject.create();
  }

  PublishSubject<List<Image>> getImagesSubject() {
    return imagesSubject;
  }

  void resetFolderSubject() {
    if (folderSubject != null) {
      folderSubject = null;
    }
    folderSubject = PublishSubject.create();
  }

  PublishSubject<List<Folder>> getFolderSubject() {
    return folderSubject;
  }

  void resetImageSubject() {
    if (imageSubject != null) {
      imageSubject = null;
    }
    imageSubject = PublishSubject.create();
  }

  PublishSubject<Image> getImageSubject() {
    return imageSubject;
  }

  void resetPhotoSubject() {
    if (photoSubject != null) {
      photoSubject = null;
    }
    photoSubject = PublishSubject.create();
  }

  PublishSubject<Image> getPhotoSubject() {
    return photoSubject;
  }

  void resetVideoFolderSubject() {
    if (videoFolderSubject != null) {
      videoFolderSubject = null;
    }
    videoFolderSubject = PublishSubject.create();
  }

  PublishSubject<List<VideoFolder>> getVideoFolderSubject() {
    return videoFolderSubject;
  }

  void resetVideoSubject() {
    videoSubject = PublishSubject.create();
  }

  PublishSubject<List<Video>> getVideoSubject() {
    return videoSubject;
  }

  /**
   * Sole instance, created on the first getInstance call.
   */
  private static MediaSubjects instance;
}
