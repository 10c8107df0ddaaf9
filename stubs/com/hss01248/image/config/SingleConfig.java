// Stand-in for the hss01248 ImageLoader library's SingleConfig (not served by any registry): one load
// request, made with ConfigBuilder and run by into(ImageView).
package com.hss01248.image.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.hss01248.image.ImageLoader;

import java.io.InputStream;

public class SingleConfig {

    public static final String ASSET_PREFIX = "file:///android_asset/";

    private static final int MAX_SIDE = 1024;

    private SingleConfig() {
    }

    public static class ConfigBuilder {
        private final Context context;
        private String url;
        private String filePath;
        private String contentUrl;
        private boolean circle;

        public ConfigBuilder(Context context) {
            this.context = context;
        }

        /** A network image: there is no network here, so into() leaves the view empty. */
        public ConfigBuilder url(String url) {
            this.url = url;
            return this;
        }

        public ConfigBuilder file(String filePath) {
            this.filePath = filePath;
            return this;
        }

        /** A file:///android_asset/... url (or a file:// url). */
        public ConfigBuilder content(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        /** Crops the image to a circle; the border colour is not drawn. */
        public ConfigBuilder asCircle(int borderColor) {
            this.circle = true;
            return this;
        }

        public void into(ImageView view) {
            String source = filePath != null ? filePath : contentUrl != null ? contentUrl : url;
            Bitmap bitmap = null;
            if (source != null && (filePath != null || contentUrl != null)) {
                String key = ImageLoader.cacheKey(source);
                bitmap = ImageLoader.MEMORY_CACHE.get(key);
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = decode(key);
                    if (bitmap != null) {
                        ImageLoader.MEMORY_CACHE.put(key, bitmap);
                    }
                }
            }
            if (bitmap != null && circle) {
                bitmap = toCircle(bitmap);
            }
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            } else {
                view.setImageDrawable(null);
            }
        }

        private Bitmap decode(String key) {
            try {
                if (key.startsWith(ASSET_PREFIX)) {
                    String asset = key.substring(ASSET_PREFIX.length());
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    InputStream in = context.getAssets().open(asset);
                    BitmapFactory.decodeStream(in, null, bounds);
                    in.close();
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = sampleSize(bounds);
                    in = context.getAssets().open(asset);
                    Bitmap b = BitmapFactory.decodeStream(in, null, opts);
                    in.close();
                    return b;
                }
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(key, bounds);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = sampleSize(bounds);
                return BitmapFactory.decodeFile(key, opts);
            } catch (Exception e) {
                return null;
            }
        }

        private static int sampleSize(BitmapFactory.Options bounds) {
            int size = 1;
            while (bounds.outWidth / (size * 2) >= MAX_SIDE || bounds.outHeight / (size * 2) >= MAX_SIDE) {
                size *= 2;
            }
            return size;
        }

        private static Bitmap toCircle(Bitmap src) {
            int side = Math.min(src.getWidth(), src.getHeight());
            Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix m = new Matrix();
            m.setTranslate(-(src.getWidth() - side) / 2f, -(src.getHeight() - side) / 2f);
            shader.setLocalMatrix(m);
            paint.setShader(shader);
            canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
            return out;
        }
    }
}
