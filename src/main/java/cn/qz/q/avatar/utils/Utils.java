/*
 * Static Android helpers for colors, backgrounds, bitmaps, asset reading, file paths, saving
 * images, sharing and loading images into views. The path helpers all build on getFilesDir, so the
 * background and icon paths land in external app storage when it is available and in internal
 * storage otherwise. The save helpers write a Bitmap to a file, either one passed in or one taken
 * from a view's drawing cache, and report success as a Boolean instead of throwing. The share and
 * display helpers each turn a path string into a Uri or an ImageLoader source, based on the API
 * level or the form of the string. The only state is the API level read once when the class loads,
 * plus the "fullScreen" preference that fullScreenChange reads and flips on each call.
 */
package cn.qz.q.avatar.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.ColorInt;
import android.support.design.internal.NavigationMenuPresenter;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.hss01248.image.ImageLoader;
import com.hss01248.image.config.SingleConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class Utils {

    /**
     * Read once when the class loads and used by getColor and setBackground to pick between the
     * older and newer framework calls.
     */
    private static int currentapiVersion = android.os.Build.VERSION.SDK_INT;


    public static int getColor(Context context, int color){
        // Context.getColor exists from API 23 (M); below that the Resources call is the only
        // option.
        if (currentapiVersion < android.os.Build.VERSION_CODES.M) {
            return context.getResources().getColor(color);
        } else {
            return context.getColor(color);
        }
    }

    public static void setBackground(Context context, View v, Bitmap bitmap) {
        setBackground(v, new BitmapDrawable(context.getResources(), bitmap));
    }

    @SuppressLint("NewApi")
    public static void setBackground(View v, Drawable drawble) {
        // View.setBackground was added in API 16 (JELLY_BEAN), so older devices fall back to
        // setBackgroundDrawable; the SuppressLint above covers this guarded call.
        if (currentapiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(drawble);
        } else {
            v.setBackground(drawble);
        }
    }

    /**
     * zoom Bitmap
     *
     * @param bitmap
     * @param w
     * @param h
     * @return
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        // A null input gives null, so callers need no separate null check.
        if (bitmap == null) {
            return null;
        }
        /* 计算宽、高的缩放比例*/
        float scaleWidth = w * 1f / bitmap.getWidth();
        // Each axis is scaled on its own, so the aspect ratio is not kept: a 200x100 bitmap zoomed
        // to 100x100 gives scaleWidth 0.5 and scaleHeight 1.0.
        float scaleHeight = h * 1f / bitmap.getHeight();
        /* 产生reSize后的Bitmap对象*/
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap newBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return the source object itself when nothing changes, so the input is
        // recycled only when a different bitmap came back; after this the caller must not use the
        // input bitmap again.
        if (newBmp.hashCode() != bitmap.hashCode()) {
            bitmap.recycle();
        }
        return newBmp;
    }

    /**
     * 打开assets中的文件流
     * @param mContext
     * @param bgPath
     * @return
     */
    public static InputStream getAssetInputStream(Context mContext, String bgPath) {
        InputStream inputStream = null;
        try {
            // AssetManager.open throws when the asset is missing; the exception is printed and the
            // method returns null.
            inputStream = mContext.getAssets().open(bgPath);
            //如果是本地资源,填装InputStream
            if (inputStream == null) {
                inputStream = new FileInputStream(bgPath);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * 打开应用市场
     */
    public static void toRating(Context context) {
        try {
            // The market: scheme is handled only by an installed store app; if none handles it,
            // startActivity throws and the toast below is shown.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets this start from a non-Activity context such as an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (Exception e) {
            Toast.makeText(context, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
            e.printStackTrace();

        }
    }

    /**
     * 获取Assets目录下的string
     *
     * @param mContext
     * @param s
     * @return
     */
    public static String getAssetsString(Context mContext, String s) {
        InputStream in = null;
        String content = null;
        try {
            in = mContext.getAssets().open(s);
            // get the size in bytes of the file
            int size = in.available();
            // The buffer is sized from available() and filled by a single read call, then decoded
            // as UTF-8; on IOException the method returns null.
            byte[] buffer = new byte[size];
            // read file into buffer
            in.read(buffer);
            //close stream
            in.close();
            content = new String(buffer, "utf-8");

        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 回收界面
     * @param v
     */
    public static void recycleView(View v) {
        // The view's tag is set to false before the bitmap is freed.
        v.setTag(false);
        // The background must be a BitmapDrawable or null, or the cast throws ClassCastException.
        BitmapDrawable bd = (BitmapDrawable) v.getBackground();
        // The background is cleared before the bitmap is recycled, so the view is no longer
        // drawing the recycled bitmap.
        v.setBackgroundResource(0);
        if (bd != null) {
            bd.setCallback(null);
            Bitmap bp = bd.getBitmap();
            if (bp != null) {

                if (!bp.isRecycled()) {
                    bp.recycle();

                }
            }
        }

        System.gc();
    }

    /**
     * 设置NavigationView线的样式
     * @param navigationView
     * @param color
     * @param height
     */
    public static void setNavigationMenuLineStyle(NavigationView navigationView,
                                                  @ColorInt final int color, final int height) {
        try {
            // Reaches private support-library fields by name: NavigationView.mPresenter, then the
            // presenter's mMenuView. If either lookup fails, the Throwable catch at the end prints
            // it and no styling is applied.
            Field NavigationMenuPresenterField = navigationView.getClass().getDeclaredField("mPresenter");
            NavigationMenuPresenterField.setAccessible(true);
            NavigationMenuPresenter navigationMenuPresenter = (NavigationMenuPresenter) NavigationMenuPresenterField.get(navigationView);
            Field NavigationMenuViewField = navigationMenuPresenter.getClass().getDeclaredField("mMenuView");
            NavigationMenuViewField.setAccessible(true);
            final NavigationMenuView navigationMenuView = (NavigationMenuView) NavigationMenuViewField.get(navigationMenuPresenter);

            // The menu is a RecyclerView, so separators are created and reused as the list
            // scrolls; styling each child as it attaches covers every separator, including ones
            // added later.
            navigationMenuView.addOnChildAttachStateChangeListener(
                    new RecyclerView.OnChildAttachStateChangeListener() {
                        @Override
                        public void onChildViewAttachedToWindow(View view) {
                            RecyclerView.ViewHolder childViewHolder = navigationMenuView.getChildViewHolder(view);
                            if (childViewHolder != null) {
                                // Separator rows are recognised only by the simple class name of
                                // their ViewHolder; their item view is a FrameLayout whose first
                                // child is the line.
                                if ("SeparatorViewHolder".equals(childViewHolder.getClass().getSimpleName())) {
                                    //获得NavigationMenuItemView的引用
                                    if (childViewHolder.itemView != null && childViewHolder.itemView instanceof FrameLayout) {
                                        //获得FrameLayout的引用
                                        FrameLayout viewGroup = (FrameLayout) childViewHolder.itemView;
                                        //获得线
                                        View line = viewGroup.getChildAt(0);
                                        //设置颜色
                                        line.setBackgroundColor(color);
                                        //设置高度
                                        line.getLayoutParams().height = height;
                                        // Passing the changed LayoutParams back through
                                        // setLayoutParams makes the new height take effect with a
                                        // layout pass.
                                        line.setLayoutParams(line.getLayoutParams());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onChildViewDetachedFromWindow(View view) {

                        }
                    }
            );
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 设置NavigationView的TextColor
     * @param navigationView
     * @param normalColor
     * @param checkedColor
     */
    public static void setNavigationMenuTextColor(NavigationView navigationView,
                                                  @ColorInt int normalColor,
                                                  @ColorInt int checkedColor){
        // ColorStateList uses the first spec that matches: the negated state_checked matches any
        // unchecked item and gets normalColor, and checked items get checkedColor.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
        };

        int[] colors = new int[]{
                normalColor,
                checkedColor
        };

        ColorStateList navMenuTextList = new ColorStateList(states, colors);
        navigationView.setItemTextColor(navMenuTextList);
    }

    /**
     * 全屏或取消全屏
     */
    public void fullScreenChange(Activity context) {
        // Acts as a toggle: the stored "fullScreen" value says whether full screen is on now, and
        // the code switches to the opposite state and saves it.
        SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean fullScreen = mPref.getBoolean("fullScreen", false);
        WindowManager.LayoutParams attr = context.getWindow().getAttributes();
        L.i(getClass().getName(),"fullScreen的值:"+fullScreen);
        if (fullScreen) {
            // Turning full screen off clears FLAG_FULLSCREEN from the window attributes and
            // removes LAYOUT_NO_LIMITS; the else branch sets both.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            context.getWindow().setAttributes(attr);
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // commit writes the preference at once, so the next call reads the new state.
            mPref.edit().putBoolean("fullScreen", false).commit();
        } else {
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            context.getWindow().setAttributes(attr);
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            mPref.edit().putBoolean("fullScreen", true).commit();
        }
    }

    /**
     * ICONPATH and IMGPATH have the same value, so MYBGPATH comes out as "/icon/icon/bg".
     */
    private static final String ICONPATH = "/icon";
    private static final String IMGPATH = "/icon";
    private static final String MYBGPATH = IMGPATH + "/icon/bg";


    /**
     * 得到外置存储地址
     * @return
     */
    public static String getSDPath() {
        File sdcardPath = null;
        // Returns null unless external storage is mounted.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdcardPath = Environment.getExternalStorageDirectory();
        }
        return sdcardPath == null ? null : sdcardPath.toString();
    }


    public static File getFilesDir(Context context) {
        // Prefers the app-specific external files directory and falls back to internal files when
        // that returns null, for example when external storage is not available.
        return (context.getExternalFilesDir(null) == null) ?
                context.getFilesDir() :
                context.getExternalFilesDir(null);
    }


    /**
     * 我的背景图片地址
     * @param context
     * @return
     */
    public static String getMyBgPath(Context context) {
        // The File is joined as a string, giving "<files dir>/icon/icon/bg" with no separator
        // added or removed.
        return getFilesDir(context) + MYBGPATH;
    }

    /**
     * 获取MyPath
     * @param context
     * @return
     */
    public static String getFilesDirPath(Context context) {
        return   getFilesDir(context).getPath();
    }


    /**
     * 图片路径
     * @param context
     * @return
     */
    public static String getRootPath(Context context) {
        // Result is "<files dir>/icon/" with a trailing slash, so callers can append a file name
        // directly.
        String MYDIR =  ICONPATH + "/";
        String sdcardPath = Utils.getFilesDirPath(context) + MYDIR;
        return sdcardPath;
    }
    /**
     * 保存View截图
     * @param v
     */
    public static Boolean saveView(View v,String filePath) {

        // The drawing cache is enabled only for this capture and is destroyed and disabled
        // afterwards, whatever the result, so the cached bitmap is not kept.
        v.setDrawingCacheEnabled(true);
        Bitmap drawingCache = v.getDrawingCache();
        boolean result = false;
        // A null cache gives false without writing a file.
        if (drawingCache != null) {

            if (Utils.saveImageJPEG(drawingCache, filePath)) {
                result = true;
            }

        }

        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);


        return result;

    }


    /**
     * 重新生成View的绘制缓存并返回
     * @param v
     * @return
     */
    public static Bitmap getBitmapFromView(View v) {
        // Destroying and re-enabling the cache forces a new capture of the view's current content.
        // The returned bitmap is the view's cache, so a later destroyDrawingCache on this view
        // affects it.
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);
        v.setDrawingCacheEnabled(true);
        return v.getDrawingCache();
    }

    /**
     * 保存PNG
     * @param bitmap
     * @param pathName
     * @return
     */
    public static Boolean saveImagePNG(Bitmap bitmap, String pathName) {
        BufferedOutputStream out;
        try {
            // append is false, so an existing file at pathName is overwritten; any failure,
            // including a missing parent directory, returns false.
            out = new BufferedOutputStream(new FileOutputStream(pathName,
                    false));
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 保存JPEG
     * @param bitmap
     * @param pathName
     * @return
     */
    public static Boolean saveImageJPEG(Bitmap bitmap, String pathName) {
        BufferedOutputStream out;
        try {
            out = new BufferedOutputStream(new FileOutputStream(pathName,
                    false));
            // JPEG has no alpha channel, so transparent pixels do not keep their transparency in
            // the saved file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * 保存图片
     * @param bitmap
     * @param bgViewHeight
     * @param pathName
     * @return
     */
    public static Boolean saveImagePNG(Bitmap bitmap, int bgViewHeight, String pathName) {
        try {
            int bitMapHeight = bitmap.getHeight();
            int bitMapWidth = bitmap.getWidth();

            Canvas canvas = new Canvas();
            Bitmap fullcolorBitmap;
            if (bitMapHeight != bgViewHeight) {
                // The new height is bitMapHeight plus half the difference: a 400-pixel bitmap with
                // bgViewHeight 600 gives (600-400)/2+400 = 500, and with bgViewHeight 300 gives
                // (300-400)/2+400 = 350, cropping the bottom rows.
                int newBitMapHeight = ((bgViewHeight - bitMapHeight) / 2 + bitMapHeight);
                fullcolorBitmap = Bitmap.createBitmap(bitMapWidth, newBitMapHeight, Bitmap.Config.ARGB_8888);
            } else {
                fullcolorBitmap = Bitmap.createBitmap(bitMapWidth, bgViewHeight, Bitmap.Config.ARGB_8888);
            }
            canvas.setBitmap(fullcolorBitmap);
            // The source is drawn at the top-left with an identity matrix; rows below it stay
            // transparent in the new ARGB_8888 bitmap.
            canvas.drawBitmap(bitmap, new Matrix(), new Paint());
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            BufferedOutputStream out = new BufferedOutputStream(
                    new FileOutputStream(pathName, false));
            fullcolorBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // Only the temporary bitmap is recycled; the caller's bitmap is left as it is.
            fullcolorBitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * 分享图片
     *
     * @param context
     * @param picturePath
     */
    public static void share(Context context, String picturePath) {
        File file = new File(picturePath);
        // Nothing happens if the file does not exist.
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // From API 24 on, a FileProvider content Uri is used with the authority
            // "<package>.fileprovider". That authority must be declared as a FileProvider in the
            // manifest, or getUriForFile throws IllegalArgumentException.
            intent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT > 23 ?
                    FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file) : Uri.fromFile(file));

            // The MIME type is always image/jpeg, whatever the file's real format.
            intent.setType("image/jpeg");
            context.startActivity(Intent.createChooser(intent, "photo"));

        }
    }

    /**
     *
     * 分享图片
     * @param picturePath
     * @param mActivity
     */
    public static void sharePhoto(String picturePath,Activity mActivity) {

        File file = new File(picturePath);
        // The file is passed on without an existence check, unlike share.
        sharePhoto(file,mActivity);
    }
    public static void sharePhoto(File f,Activity mActivity) {


        Intent intent = new Intent(Intent.ACTION_SEND);

        Uri uri=null;
        // Same API 24 split and ".fileprovider" authority as share; older versions get a plain
        // file Uri.
        if (Build.VERSION.SDK_INT>23) {
            uri = FileProvider.getUriForFile(mActivity,mActivity.getPackageName()+".fileprovider",f);
        }else {
            uri=Uri.fromFile(f);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/jpeg");
        mActivity.startActivity(Intent.createChooser(intent, "share"));

    }






    public static void DisplayImage(String originalUrl, ImageView imageView) {


        SingleConfig.ConfigBuilder builder = ImageLoader.with(imageView.getContext());


        if (originalUrl.startsWith("http://") || originalUrl.startsWith("https://")){

            builder.url(originalUrl);
        }else {

         // A null originalUrl throws NullPointerException at the startsWith check above.
         if (originalUrl.contains(imageView.getContext().getPackageName())){
             builder.file(originalUrl);
         }else {
             builder.content("file:///android_asset/"+originalUrl);

         }


        }
        builder.into(imageView);
    }
    public static void DisplayImageCircle(String originalUrl, ImageView imageView) {

        SingleConfig.ConfigBuilder builder = ImageLoader.with(imageView.getContext());
        // Same three-way source choice as DisplayImage.
        if (originalUrl.startsWith("http://") || originalUrl.startsWith("https://")){

            builder.url(originalUrl);
        }else {

            if (originalUrl.contains(imageView.getContext().getPackageName())){
                builder.file(originalUrl);
            }else {
                builder.content("file:///android_asset/"+originalUrl);

            }


        }
        // The only difference from DisplayImage is the circle option, passed 0, set before into
        // starts the load.
        builder.asCircle(0);
        builder.into(imageView);
    }




}
