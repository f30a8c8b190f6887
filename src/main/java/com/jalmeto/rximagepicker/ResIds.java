package com.jalmeto.rximagepicker;

/**
 * The library's resource ids, as its adapters and views look them up.
 */
public class ResIds {
  public static class Id {
    public static final int iv_folder_cover = R.id.iv_folder_cover;
    public static final int tv_folder_name = R.id.tv_folder_name;
    public static final int tv_folder_image_count = R.id.tv_folder_image_count;
    public static final int rl_root = R.id.rl_root;
    public static final int iv_image_item = R.id.iv_image_item;
    public static final int iv_item_selected = R.id.iv_item_selected;
    public static final int tv_size = R.id.tv_size;
    public static final int tv_duration = R.id.tv_duration;
    public static final int iv_play = R.id.iv_play;
  }

  public static class Dimen {
    public static final int folder_item_height = R.dimen.folder_item_height;
  }
}
