/*
 * Equality and hashing use only the path, so a folder with a null path equals nothing, not even
 * itself.
 */
package com.jalmeto.rximagepicker.model;

import java.util.List;

/**
 * A folder of images; two folders are the same folder when their paths are equal.
 */
public class Folder {
  public String name;
  public String path;
  public Image cover;
  public List<Image> imageList;

  @Override
  public boolean equals(Object o) {
    return o instanceof Folder && path != null && path.equals(((Folder) o).path);
  }

  @Override
  public int hashCode() {
    return path == null ? 0 : path.hashCode();
  }
}
