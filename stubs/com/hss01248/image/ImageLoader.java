// Stand-in for the hss01248 ImageLoader library (not served by any registry): decodes a file or a
// file:///android_asset/ image into an ImageView on the calling thread (no network: a url leaves the
// view empty), with a small static memory cache keyed by the source.
package com.hss01248.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.hss01248.image.config.SingleConfig;
import com.hss01248.image.interfaces.ILoader;

public class ImageLoader {

    private static final String FILE_PREFIX = "file://";

    /** Decoded bitmaps by cacheKey(source), at most 16 MB of pixels (SingleConfig fills it). */
    public static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private static final ILoader LOADER = new ILoader() {
        @Override
        public boolean isCached(String url) {
            return url != null && MEMORY_CACHE.get(cacheKey(url)) != null;
        }

        @Override
        public void clearCacheByUrl(String url) {
            if (url != null) {
                MEMORY_CACHE.remove(cacheKey(url));
            }
        }
    };

    private ImageLoader() {
    }

    /** Sets up the loader; the application keeps the returned ILoader. */
    public static ILoader init(Context context) {
        return LOADER;
    }

    public static SingleConfig.ConfigBuilder with(Context context) {
        return new SingleConfig.ConfigBuilder(context);
    }

    /** "file:///a/b.jpg" and "/a/b.jpg" name the same file; asset urls stay whole. */
    public static String cacheKey(String source) {
        if (source.startsWith(FILE_PREFIX) && !source.startsWith(SingleConfig.ASSET_PREFIX)) {
            return source.substring(FILE_PREFIX.length());
        }
        return source;
    }
}
