/*
 * Bitmap helpers that decode images from files, resources and assets, and rescale existing
 * bitmaps. Most decoders work in two passes. A bounds-only pass reads the dimensions, an
 * inSampleSize is derived from them, and a second pass decodes the reduced image. The zoom methods
 * scale with a Matrix and recycle the source bitmap whenever a new one is produced, and the
 * Drawable variants wrap the result in a BitmapDrawable. Most decode failures end in a null result
 * rather than an exception.
 */
package cn.qz.q.avatar.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

@SuppressLint("NewApi")
public class CmecyTools {

	/**
	 * 根据路径压缩图片
	 *
	 * @param filePath 图片路径
	 * @return bitmap
	 */
	public static Bitmap decodeBitmap(String filePath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设为true
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, newOpts);// 此时返回bm为空
		if (bitmap == null) {
			System.out.println("bitmap为空");
		}
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// The sample size is the longer side divided by 100, e.g. 1200×800 gives be = 12. The
		// decoder may round this down to a power of two.
		float hh = 100f;// 缩放基准为100f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		if (h > w) {
			be = (int) (h / hh);
		} else {
			be = (int) (w / hh);
		}
		// Images under 100 px on the longer side, or unreadable files that report no size, get be
		// = 1.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(filePath, newOpts);
		if (bitmap == null) {
			// Null when the file is missing or cannot be decoded.
			return null;
		}
		return bitmap;
	}

	/***
	 * 图片的缩放方法
	 *
	 * @param bgimage
	 *            ：源图片资源
	 * @param scaleWidth
	 *            ：宽度缩放率
	 * @param scaleHeight
	 *            ：高度缩放率
	 * @return
	 */
	public static Bitmap zoomBitmap(Bitmap bgimage, float scaleWidth,
			float scaleHeight) {
		// 获取这个图片的宽和高
		int width = bgimage.getWidth();
		int height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// filter=true asks for bilinear filtering while scaling.
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, width,
				height, matrix, true);
		// createBitmap can hand back the source itself, for example when the scale is 1×1; the
		// source is recycled only when a different object came back, so callers must not use it
		// afterwards in that case.
		if (bitmap.hashCode() != bgimage.hashCode()) {
			bgimage.recycle();
		}
		return bitmap;
	}

	public static Bitmap zoomBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		// A null bitmap returns null; otherwise the input is consumed as in zoomBitmap(Bitmap,
		// float, float).
		if (bitmap == null)
			return null;
		// Target size becomes per-axis factors, e.g. 200×100 to 100×100 gives 0.5 and 1.0.
		float scaleWidth = ((float) newWidth) / bitmap.getWidth();
		float scaleHeight = ((float) newHeight) / bitmap.getHeight();
		return zoomBitmap(bitmap, scaleWidth, scaleHeight);
	}

	public static Drawable zoomBitmap2Drawable(Bitmap bitmap, Resources res, int newWidth, int newHeight){
		return new BitmapDrawable(res, zoomBitmap(bitmap, newWidth, newHeight));
	}
	/**
	 * The drawable must be a BitmapDrawable. Its bitmap is recycled when the scale changes it, so
	 * the source drawable can no longer be drawn.
	 */
	public static Drawable zoomDrawable(Drawable drawable, Resources res, int newWidth, int newHeight){
		Bitmap bitmap = drawableToBitmap(drawable);
		return new BitmapDrawable(res, zoomBitmap(bitmap, newWidth, newHeight));
	}

    /**
     * drawableToBitmap 将Drawable转化为Bitmap
     *
     * @param drawable
     * @return bitmap
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

	/**
	 * n is the wanted width in pixels; the sample size is (w+1)/n truncated, e.g. w 1000 and n 300
	 * gives 3.
	 */
	public static Bitmap decodeFile(String filePath,int n) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设为true
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, newOpts);// 此时返回bm为空
		if (bitmap == null) {
			System.out.println("bitmap为空");
		}
		int w = newOpts.outWidth;
		// 缩放比。按宽度计算
		int be = 1;// be=1表示不缩放
		be = (int) ((w + 1f) / n);
		// If n is larger than the width, the sample size falls to 1 and the image is decoded at
		// full size.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		newOpts.inJustDecodeBounds = false;
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(filePath, newOpts);
		if (bitmap == null) {
			return null;
		}
		return bitmap;
	}

	 /**
	  * Decodes a raw resource at full size, with no sampling, as ARGB_4444. If close throws, the
	  * decoded bitmap is still returned.
	  */
	 public static Bitmap readBitMap(Context context, int resId){  
	        BitmapFactory.Options opt = new BitmapFactory.Options();  
	        opt.inPreferredConfig = Bitmap.Config.ARGB_4444;  
	        //获取资源图片  
	        InputStream is = context.getResources().openRawResource(resId);  
	        Bitmap bitmap = null;
			try {
				 bitmap = BitmapFactory.decodeStream(is,null,opt);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	        return bitmap;  
	 }
	/**
	 * Decodes an asset at full size as ARGB_4444; an IOException or NullPointerException leaves
	 * the result null.
	 */
	public static  Bitmap readBitMap(Context context,String filename) {
		Bitmap image = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
			AssetManager am = context.getResources().getAssets();
			InputStream is = am.open(filename);
			image = BitmapFactory.decodeStream(is, null, opt);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * Portrait images are sampled by height/150 and others by width/200. For example, 3000×2000
	 * gives 15, and 2000×3000 gives 20.
	 */
	public static Bitmap readBitmapFromSdcard(Context context, String sdcard) {
		Bitmap bm = null;

		BitmapFactory.Options opt = new BitmapFactory.Options();

		// 设置 inJustDecodeBounds = true 后，decodeFile 并不分配空间；但是可计算出原始图片的长度和宽度
		opt.inJustDecodeBounds = true;
		bm = BitmapFactory.decodeFile(sdcard, opt);

		// 根据图片大小设置缩放比例
		int sizeOfScaleY = opt.outHeight > opt.outWidth?(opt.outHeight / 150):(opt.outWidth / 200);
		// Small images, or files whose size could not be read, fall back to a sample size of 1.
		if (sizeOfScaleY <= 0) sizeOfScaleY = 1;

		opt.inSampleSize = sizeOfScaleY;
		// 保存质量为 16 bits
		opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
		// 设置系统回收
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 解压缩图片
		opt.inJustDecodeBounds = false;

		try {
			bm = BitmapFactory.decodeFile(sdcard, opt);
		} catch (OutOfMemoryError e) {
			System.gc();
			Log.e("TAG", "OutOfMemoryError");
		}
		return bm;
	}

	/**
	 * Uses a fixed sample size of 4 whatever the image size, e.g. 4000×3000 decodes to about
	 * 1000×750; the bounds pass has no effect on the result.
	 */
	public static Bitmap readBitmapFromPhoto(Context context, String sdcard) {
		Bitmap bm = null;

		BitmapFactory.Options opt = new BitmapFactory.Options();

		// 设置 inJustDecodeBounds = true 后，decodeFile 并不分配空间；但是可计算出原始图片的长度和宽度
		opt.inJustDecodeBounds = true;
		bm = BitmapFactory.decodeFile(sdcard, opt);

		// 固定缩放比例
		int sizeOfScaleY = 4;

		opt.inSampleSize = sizeOfScaleY;
		// 保存质量为 16 bits
		opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
		// 设置系统回收
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 解压缩图片
		opt.inJustDecodeBounds = false;

		try {
			bm = BitmapFactory.decodeFile(sdcard, opt);
		} catch (OutOfMemoryError e) {
			System.gc();
			Log.e("TAG", "OutOfMemoryError");
		}
		return bm;
	}

	/**
	 * Same sampling rule as readBitmapFromSdcard, but applied to an asset.
	 */
	public static Bitmap readBitmapFromAsset(Context context, String filePath) {
		AssetManager am = context.getAssets();
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设为true
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = null;
		try {
			// The asset is opened twice because the bounds pass consumes the stream, and an asset
			// stream is not reused for the second decode.
			InputStream is = am.open(filePath);
			bitmap = BitmapFactory.decodeStream(is, null, newOpts);
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// After the bounds pass, outWidth and outHeight hold the original size.
		L.i("readBitMapFromAsset", "yuan: " + newOpts.outWidth + "," + newOpts.outHeight);
		int sizeOfScaleY = newOpts.outHeight > newOpts.outWidth?(newOpts.outHeight / 150):(newOpts.outWidth / 200);
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可

		if (sizeOfScaleY <= 0) sizeOfScaleY = 1;

		newOpts.inSampleSize = sizeOfScaleY;// 设置缩放比例
		// 保存质量为 16 bits
		newOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
		// 设置系统回收
		newOpts.inPurgeable = true;
		newOpts.inInputShareable = true;
		// 解压缩图片
		newOpts.inJustDecodeBounds = false;
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		try {
			InputStream is = am.open(filePath);
			bitmap = BitmapFactory.decodeStream(is, null, newOpts);
			is.close();
			// After a sampled decode, outWidth and outHeight hold the reduced size, so this log
			// differs from the first one whenever sampling applied.
			L.i("readBitMapFromAsset", "new: " + newOpts.outWidth + "," + newOpts.outHeight);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
