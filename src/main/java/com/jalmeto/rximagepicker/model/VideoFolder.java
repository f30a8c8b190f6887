/*
 * Unlike Folder, the cover here is a String; equality and hashing use only the path, so a null
 * path matches nothing.
 */
package com.jalmeto.rximagepicker.model;

import java.util.List;

/**
 * A folder of videos; two folders are the same folder when their paths are equal.
 */
public class VideoFolder {
  public String name;
  public String path;
  public String cover;
  public List<Video> videos;

  @Override
  public boolean equals(Object o) {
    return o instanceof VideoFolder && path != null && path.equals(((VideoFolder) o).path);
  }

  @Override
  public int hashCode() {
    return path == null ? 0 : path.hashCode();
  }
}
