/*
 * Holds random helpers, a hex color formatter and the lock-screen background loader.
 * loadBackground picks its image source in order. First comes the last shake wallpaper URL, when
 * shake switching is on and the URL is non-empty. Next comes a locally cached image path. Failing
 * both, it fetches a wallpaper, caches the bitmap and shows it, falling back to the stored solid
 * color when the image fails to load.
 */
package app.jalmeto.com.poems.screenlocker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import app.jalmeto.com.poems.app.AppCacheManager;
import app.jalmeto.com.poems.screenlocker.prefs.AppSettings;
import app.jalmeto.com.poems.screenlocker.wallpaper.WallpaperLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Random;

public class ScreenLockUtils {
	/**
	 * Each of the four ARGB channels, alpha included, is drawn from 0..255, so the color may be
	 * partly or fully transparent.
	 */
	public static int randomColor() {
		Random random = new Random();
		return Color.argb(random.nextInt(256), random.nextInt(256), random.nextInt(256), random.nextInt(256));
	}

	/**
	 * Returns 0..bound-1; a bound of zero or below makes Random throw IllegalArgumentException.
	 */
	public static int randomInt(int bound) {
		Random random = new Random();
		return random.nextInt(bound);
	}

	public static void loadBackground(Context context, ImageView imageView) {
		String bingShakeLast = AppSettings.getWallpaperShakeLast();
		if (AppSettings.isWallpaperSwitchShake() && !TextUtils.isEmpty(bingShakeLast)) {
			Glide.with(context).load(bingShakeLast).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
		} else {
			String localPath = AppCacheManager.getImageCachePath();
			if (!TextUtils.isEmpty(localPath)) {
				Glide.with(context).load(localPath).asBitmap().into(imageView);
			} else {
				// Index -1 is passed to WallpaperLoader as is. When it reports no data nothing is
				// set, and the view keeps whatever it showed.
				WallpaperLoader.loadWallpaper(context, -1, new WallpaperLoader.LoadCallback() {
					@Override
					public void onNoData() {

					}

					@Override
					public void onLoaded(String url) {
						Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
								AppCacheManager.saveBitmap(bitmap);
								imageView.setImageBitmap(bitmap);
							}

							@Override
							public void onLoadFailed(Exception e, Drawable drawable) {
								// Color.parseColor throws IllegalArgumentException if the stored
								// color string is not a valid color.
								imageView.setImageDrawable(new ColorDrawable(Color.parseColor(AppSettings.getBgColor())));
							}
						});
					}
				});
			}
		}
	}

	public static String toHexColor(int color) {
		// %08x prints all 32 bits as eight lowercase hex digits, alpha first, so 0xFF00FF00
		// becomes #ff00ff00 and 0x0000FF00 keeps its leading zeros as #0000ff00.
		return String.format("#%08x", color);
	}
}
