/*
 * A Glide module that sets the image disk cache and enlarges the in-memory caches when Glide is
 * built.
 */
package app.jalmeto.com.poems.app.config.glide;

import android.content.Context;

import app.jalmeto.com.poems.app.AppCacheManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

public class GlideDiskCacheModule implements GlideModule {

    @Override
    public void registerComponents(Context context, Glide glide) {

    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The disk cache lives in a ".imagecache" folder under AppCacheManager.poemsDir and is
        // capped at 262144000 bytes, which is 250 × 1024 × 1024, or 250 MiB.
        builder.setDiskCache(new DiskLruCacheFactory(AppCacheManager.poemsDir, ".imagecache", 262144000));
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int memoryCacheSize = calculator.getMemoryCacheSize();
        int bitmapPoolSize = calculator.getBitmapPoolSize();

        //放大20%到原始默认值中
        builder.setMemoryCache(new LruResourceCache(((int) (1.2 * memoryCacheSize))));

        // The bitmap pool is scaled by the same 1.2 factor from its calculated default.
        builder.setBitmapPool(new LruBitmapPool(((int) (1.2 * bitmapPoolSize))));
    }

}
