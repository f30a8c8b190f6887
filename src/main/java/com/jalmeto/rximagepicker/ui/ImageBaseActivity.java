/*
 * initTitleBar shows an up arrow when the screen has an action bar, and onSupportNavigateUp makes
 * that arrow finish the screen instead of opening a parent activity.
 */
package com.jalmeto.rximagepicker.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the picker's screens: the title in the action bar and a view look-up.
 */
public class ImageBaseActivity extends AppCompatActivity {

  protected void initTitleBar(String title) {
    setTitle(title);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
  }

  protected View findView(int id) {
    return findViewById(id);
  }

  @Override
  public boolean onSupportNavigateUp() {
    finish();
    return true;
  }
}
