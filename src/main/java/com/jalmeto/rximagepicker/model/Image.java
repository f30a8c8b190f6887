/*
 * A plain record; the camera screen sets addTime in seconds and mimeType to image/jpeg.
 */
package com.jalmeto.rximagepicker.model;

import java.io.Serializable;

/**
 * One image of the device's MediaStore.
 */
public class Image implements Serializable {
  public String name;
  public String path;
  public String mimeType;
  public long size;
  public long addTime;
  public int width;
  public int height;
}
