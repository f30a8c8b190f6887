/*
 * Lets the user pick the lock screen wallpaper from a four-column grid and shows the current
 * choice in a preview. initViews builds the toolbar, draws the preview from AppSettings through
 * refreshWallpaper, and fills the WallpaperAdapter with fixed entries plus one entry per cached
 * image file. Clicks reported by the adapter write the wallpaper type, color or image path back to
 * AppSettings and then call refreshWallpaper, so AppSettings is the state the preview reads.
 * Adding and deleting images also copy or remove files in the AppCacheManager wallpaper directory
 * and update the adapter to match.
 */
package app.jalmeto.com.poems.screenlocker.activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.app.AppCacheManager;
import app.jalmeto.com.poems.main.activity.base.BaseActivity;
import app.jalmeto.com.poems.screenlocker.ScreenLockUtils;
import app.jalmeto.com.poems.screenlocker.adapter.WallpaperAdapter;
import app.jalmeto.com.poems.screenlocker.model.IndexedText;
import app.jalmeto.com.poems.screenlocker.prefs.AppSettings;
import app.zengpu.com.utilskit.utils.StatusBarUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalmeto.rximagepicker.ImagePicker;
import com.jalmeto.rximagepicker.model.Image;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LockWallpaperSettingActivity extends BaseActivity
                                          implements WallpaperAdapter.OnItemActionListener {

    private Toolbar toolbar;

    private ImageView statusBarView;
    private ImageView wallpaperView;

    private TextView wallpaperTypeView;

    private RecyclerView listView;
    /**
     * The adapter reports item, delete and add clicks back to this activity, which is registered
     * as its listener in initViews.
     */
    private WallpaperAdapter wallpaperAdapter;

    /**
     * Starts the screen with no extras; everything it shows is read from AppSettings.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LockWallpaperSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Formats a color int for AppSettings.setBgColor, which refreshWallpaper reads back with
     * Color.parseColor. Zero is handled apart because Integer.toHexString(0) gives a single digit.
     * Other values are written as lowercase hex: 0xFF3366CC becomes "#ff3366cc".
     */
    private String colorToHex(int c) {
        if (c == 0)
            return "#00000000";
        return "#" + Integer.toHexString(c);
    }

    private void initViews() {
        initToolbar();

        wallpaperTypeView = findViewById(R.id.tv_wallpaper_type);
        wallpaperView = findViewById(R.id.iv_current_wallpaper);
        // The preview is drawn before the grid is set up; refreshWallpaper only needs the two
        // views found just above.
        refreshWallpaper();

        listView = findViewById(R.id.rv_list);
        listView.setLayoutManager(new GridLayoutManager(this, 4));
        wallpaperAdapter = new WallpaperAdapter(this);
        listView.setAdapter(wallpaperAdapter);
        wallpaperAdapter.setListener(this);

        loadWallpaperItems();
    }

    // Wallpaper types: 0 system, 1 solid color, 2 custom image, 3 Bing
    private void refreshWallpaper() {
        // Each branch reads AppSettings.getWallpaperType again. A type outside 0 to 3 leaves both
        // the label and the preview unchanged.
        if (AppSettings.getWallpaperType() == 1) {
            wallpaperTypeView.setText("纯色");
            wallpaperView.setImageDrawable(new ColorDrawable(Color.parseColor(AppSettings.getBgColor())));
        } else if (AppSettings.getWallpaperType() == 0) {
            Drawable drawable = WallpaperManager.getInstance(this).getDrawable();
            wallpaperView.setImageDrawable(drawable);
            wallpaperTypeView.setText("跟随系统");
        } else if (AppSettings.getWallpaperType() == 2) {
            // A path ending in gif goes through Glide's GIF decoder with source caching so the
            // animation plays. Any other path loads as a static image.
            if (AppSettings.getBgImage().endsWith("gif")) {
                Glide.with(this)
                        .load(AppSettings.getBgImage())
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(wallpaperView);
            } else {
                Glide.with(this)
                        .load(AppSettings.getBgImage())
                        .into(wallpaperView);
            }
            wallpaperTypeView.setText("自定义");
        } else if (AppSettings.getWallpaperType() == 3) {
            wallpaperTypeView.setText("Bing壁纸");
            // Drawing for this type is handed to ScreenLockUtils.loadBackground.
            ScreenLockUtils.loadBackground(this, wallpaperView);
        }
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        statusBarView = findViewById(R.id.iv_status_bar);
        // Sizes the placeholder view to the status bar height so the toolbar sits below the status
        // bar.
        statusBarView.getLayoutParams().height = StatusBarUtils.getStatusBarHeight((Context) this);

        toolbar.setTitle("诗笺锁屏壁纸设置");
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_poem_title));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // Below API 21 the navigation icon is tinted by hand with the title color.
        if (Build.VERSION.SDK_INT < 21) {
            toolbar.getNavigationIcon()
                    .setColorFilter(
                            getResources().getColor(R.color.color_poem_title),
                            PorterDuff.Mode.SRC_IN);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The grid order is fixed: index -1 first, then types 1, 0 and 3, then one type-2 entry per
     * file from AppCacheManager.listWallpapers, with the file's absolute path in text. onItemClick
     * depends on these index values.
     */
    private void loadWallpaperItems() {
        List<IndexedText> items = new ArrayList<>();
        items.add(new IndexedText(-1, ""));
        items.add(new IndexedText(1, ""));
        items.add(new IndexedText(0, ""));
        items.add(new IndexedText(3, ""));

        for (File file : AppCacheManager.listWallpapers()) {
            items.add(new IndexedText(2, file.getAbsolutePath()));
        }

        wallpaperAdapter.setItems(items);
    }

    @Override
    public void onItemClick(final IndexedText item, final int position) {
        // The color dialog does not block. The type is therefore set to 1 and the preview redrawn
        // with the old color below. Only after the positive button is the new color saved and
        // drawn. Cancelling the dialog still switches the type to 1.
        if (item.index == 1) {
            ColorPickerDialogBuilder.with(this)
                    .setTitle("选择纯色背景")
                    .initialColor(Color.parseColor(AppSettings.getBgColor()))
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(10)
                    .setPositiveButton("确定", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            AppSettings.setBgColor(colorToHex(selectedColor));
                            refreshWallpaper();
                            // Tells the adapter the tapped entry changed so it is bound again.
                            wallpaperAdapter.notifyItemChanged(position);
                        }
                    })
                    .build()
                    .show();
        } else if (item.index == 2) {
            AppSettings.setBgImage(item.text);
        }
        // Index -1 is never stored as a wallpaper type, so tapping that entry only redraws the
        // preview.
        if (item.index != -1)
            AppSettings.setWallpaperType(item.index);

        refreshWallpaper();
    }

    @Override
    public void onDeleteClick(IndexedText item, int position) {
        // The type falls back to 0 whichever image was deleted. The tile and the file are removed
        // afterwards.
        AppSettings.setWallpaperType(0);
        refreshWallpaper();

        wallpaperAdapter.removeItem(position);
        AppCacheManager.deleteFile(item.text);
    }

    @Override
    public void onAddClick() {
        // Only the first returned image is used. It is copied into the wallpaper directory under
        // its own name. A type-2 tile is added only when copyFile reports success, so a failed
        // copy leaves the grid unchanged. The new image is added to the grid but not made the
        // current wallpaper.
        ImagePicker.create()
                .setSinglePick(true)
                .setEnablePreview(false)
                .setShowCamera(false)
                .setMultiple(true)
                .start(this)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Image>>() {
                    @Override
                    public void accept(List<Image> images) throws Exception {
                        if (images.size() > 0) {
                            String dest = AppCacheManager.getWallpaperDir() + images.get(0).name;
                            if (AppCacheManager.copyFile(images.get(0).path, dest)) {
                                wallpaperAdapter.addItem(new IndexedText(2, dest));
                            }
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_lockwallpaper);
        // initViews needs the layout inflated first, because every view is looked up by id.
        initViews();
    }
}
