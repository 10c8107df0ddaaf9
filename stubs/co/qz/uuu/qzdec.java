// Stand-in for the maker's asset decrypter co.qz.uuu.qzdec (not to be had): the assets here are stored plain.
package co.qz.uuu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class qzdec {

    /** The text is not encrypted here: returned unchanged. */
    public static String qzOP(Context context, String text) {
        return text;
    }

    /** Decodes the asset at assetPath plainly; null when it cannot be read. */
    public static Bitmap getTrustBitmap(Context context, String assetPath) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
