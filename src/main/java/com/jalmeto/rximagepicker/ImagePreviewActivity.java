/*
 * Preview screen with no behavior of its own beyond ImageBaseActivity.
 */
package com.jalmeto.rximagepicker;

import com.jalmeto.rximagepicker.ui.ImageBaseActivity;

public class ImagePreviewActivity extends ImageBaseActivity {}
