package com.bumptech.glide.load.engine.b;

import java.io.File;

/**
 * Creates the disk cache in the directory given by a {@link a}, or returns null when that
 * directory cannot be created.
 */
public class d implements com.bumptech.glide.load.engine.b.a.a_2 {
    private final int a;
    private final a b;

    /**
     * Interface that allows providing the disk cache directory
     */
    public interface a {
        /**
         * Provides the disk cache directory File where cache files will be written
         *
         * @return The disk cache directory.
         */
        File a();
    }

    public d(a provider, int maxSize) {
        this.a = maxSize;
        this.b = provider;
    }

    public d(final String directory, final String name, int maxSize) {
        this(new a() {
            @Override
            public File a() {
                return new File(directory, name);
            }
        }, maxSize);
    }

    @Override
    public com.bumptech.glide.load.engine.b.a a() {
        // The provider is asked on every call, so the directory is resolved only when a cache is
        // built.
        final File cacheDir = b.a();

        if (cacheDir == null) {
            return null;
        }

        // mkdirs() returns false when the directory already exists, so the second test keeps an
        // existing directory usable. A plain file at that path gives null.
        if (cacheDir.mkdirs() || (cacheDir.exists() && cacheDir.isDirectory())) {
            return e.a(cacheDir, a);
        }

        return null;
    }
}
