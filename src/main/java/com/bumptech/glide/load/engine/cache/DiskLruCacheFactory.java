/*
 * Builds Glide's disk cache lazily. The directory provider, either supplied or made from a folder
 * and a name, is consulted only inside build. build creates the directory when needed and passes
 * it with the size limit to DiskLruCacheWrapper. A null result from build means there is no disk
 * cache.
 */
package com.bumptech.glide.load.engine.cache;

import java.io.File;

/**
 * Creates the disk cache in the directory given by a {@link CacheDirectoryGetter}, or returns null when that
 * directory cannot be created.
 */
public class DiskLruCacheFactory implements DiskCache.Factory {
    /**
     * The size limit, passed to the wrapper unchanged.
     */
    private final int diskCacheSize;
    private final CacheDirectoryGetter cacheDirectoryGetter;

    /**
     * Interface that allows providing the disk cache directory
     */
    public interface CacheDirectoryGetter {
        /**
         * Provides the disk cache directory File where cache files will be written
         *
         * @return The disk cache directory.
         */
        File getCacheDirectory();
    }

    public DiskLruCacheFactory(CacheDirectoryGetter cacheDirectoryGetter, int diskCacheSize) {
        this.diskCacheSize = diskCacheSize;
        this.cacheDirectoryGetter = cacheDirectoryGetter;
    }

    public DiskLruCacheFactory(final String diskCacheFolder, final String diskCacheName, int diskCacheSize) {
        this(new CacheDirectoryGetter() {
            @Override
            public File getCacheDirectory() {
                // A folder "/data/cache" and name "images" give the directory
                // "/data/cache/images".
                return new File(diskCacheFolder, diskCacheName);
            }
        }, diskCacheSize);
    }

    @Override
    public DiskCache build() {
        // The provider is asked on every call, so the directory is resolved only when a cache is
        // built.
        final File cacheDir = cacheDirectoryGetter.getCacheDirectory();

        if (cacheDir == null) {
            return null;
        }

        // mkdirs() returns false when the directory already exists, so the second test keeps an
        // existing directory usable. A plain file at that path gives null.
        if (cacheDir.mkdirs() || (cacheDir.exists() && cacheDir.isDirectory())) {
            return DiskLruCacheWrapper.get(cacheDir, diskCacheSize);
        }

        return null;
    }
}
