/*
 * Mutable picker settings with these defaults: at most 9 items, camera hidden, multiple selection
 * and preview enabled, and pick mode 0. maxCount and title have no setters, so maxCount stays 9
 * and title stays null.
 */
package com.jalmeto.rximagepicker;

public class PickerOptions {
  private int   maxCount = 9;
  private boolean showCamera = false; //显示照相机
  private boolean multiple = true;
  private boolean enablePreview = true;
  private int pickMode = 0;
  private String title;

  public int getMaxCount() {
    return maxCount;
  }

  public void setPickMode(int pickMode) {
    this.pickMode = pickMode;
  }

  public void setShowCamera(boolean showCamera) {
    this.showCamera = showCamera;
  }

  public void setMultiple(boolean multiple) {
    this.multiple = multiple;
  }

  public boolean isShowCamera() {
    return showCamera;
  }

  public void setEnablePreview(boolean enablePreview) {
    this.enablePreview = enablePreview;
  }

  public boolean isMultiple() {
    return multiple;
  }

  public boolean isEnablePreview() {
    return enablePreview;
  }

  public int getPickMode() {
    return pickMode;
  }

  public String getTitle() {
    return title;
  }
}
