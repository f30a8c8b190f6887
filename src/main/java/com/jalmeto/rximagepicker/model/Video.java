/*
 * A plain record; the video grid sets isSelected to true just before it emits the video.
 */
package com.jalmeto.rximagepicker.model;

import java.io.Serializable;

/**
 * One video of the device's MediaStore.
 */
public class Video implements Serializable {
  public String name;
  public String path;
  public String thumbnail;
  public String mimeType;
  public long size;
  public long duration;
  public long addTime;
  public int width;
  public int height;
  public boolean isSelected;
}
