/*
 * Reads text and binary data from app assets and storage, and copies asset trees to disk while
 * reporting progress through an optional Handler. It also parses comma-separated lines into a
 * name-to-ImageInfo map. A static listMap holds the map for every caller: setImgInfoMap replaces
 * it, and getImgInfo looks names up in it, falling back to a full
 * FaceChangView.imageYuanW×imageYuanH rectangle. To tell an asset file from an asset directory,
 * the code tries to open each entry; if open fails, the entry is treated as a directory and
 * recursed into.
 */
package cn.qz.q.avatar.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import cn.qz.q.avatar.app.BaseApplication;
import cn.qz.q.avatar.data.ImageInfo;
import cn.qz.q.avatar.ui.view.FaceChangView;

import co.qz.uuu.qzdec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetUtils {

    private Context context;
    /**
     * Running total of files copied in non-silent mode, across every copyAssetsDir call on this
     * instance; each new value is sent as message.obj.
     */
    private int copyFileNum = 0;
    private String iconPath;
    /**
     * Static and shared by all instances; it starts empty, so getImgInfo returns its default
     * rectangle until setImgInfoMap is called.
     */
    private static ArrayMap<String, ImageInfo> listMap = new ArrayMap<>();

    private Handler mHandler;
    /**
     * message.what used to tag the copy-progress messages sent to mHandler.
     */
    private final int UPINITING = -1003;

    public AssetUtils(Context context, String iconPath) {
        this.context = context;
        this.iconPath = iconPath;
    }

    public AssetUtils(Context context, String iconPath, Handler mHandler) {
        this.context = context;
        this.iconPath = iconPath;
        this.mHandler = mHandler;
    }

    /**
     * Reads the whole asset into memory as UTF-8 text, in 4 KB chunks.
     */
    public static String getStringFromAssets(Context context, String fileName) throws Exception {
        InputStream is = context.getAssets().open(fileName);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024 * 4];
        int len = -1;
        while ((len = is.read(buf, 0, buf.length)) != -1) {
            bos.write(buf, 0, len);
        }
        is.close();
        byte[] data = bos.toByteArray();
        String rawStr = new String(data, "utf-8");
        String retStr = rawStr;
        try{
            // When BaseApplication.isDec is set, the text goes through qzdec.qzOP; if that throws,
            // the raw text is used instead.
            if(BaseApplication.isDec) { //needDec
                retStr = qzdec.qzOP(context,rawStr);
            }
        } catch (Exception e){
            e.printStackTrace();
            retStr = rawStr;
        }
        // An empty asset returns the empty raw text, whatever qzOP produced.
        if (rawStr.isEmpty()) {
            return rawStr;
        }
        return retStr;
    }


    /**
     * Writes the stream to a crash folder on external storage, creating the folder if needed.
     * Errors are printed, not thrown, and both streams are closed in finally, so the caller's
     * inputStream is closed even on failure.
     */
    public static void savePic(InputStream inputStream, String fileName) {
        OutputStream os = null;
        try {
            String path = Environment.getExternalStorageDirectory().getPath()
                    + "/crash/";
            byte[] data = new byte[1024];
            int length = -1;
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // A file of the same name is overwritten.
            os = new FileOutputStream(file.getPath() + File.separator
                    + fileName);
            while ((length = inputStream.read(data)) != -1) {
                os.write(data, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads a file by path as UTF-8 text; unlike getStringFromAssets, no qzOP step is applied.
     */
    public static String getStringFromSdCard(String fileName) throws Exception {
        File file = new File(fileName);
        InputStream is = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024 * 4];
        int len = -1;
        while ((len = is.read(buf, 0, buf.length)) != -1) {
            bos.write(buf, 0, len);
        }
        is.close();
        byte[] data = bos.toByteArray();
        return new String(data, "utf-8");
    }

    /**
     * Copies one asset to copyToPath/sourcePath, keeping its relative path, so the parent
     * directories must already exist (copyAssetsDir creates them). Returns false on any
     * IOException.
     */
    public boolean copyAssetData(String sourcePath, String copyToPath) {
        L.e("copyAssetData","copyPathCan_write:" + Environment.getExternalStorageDirectory().canWrite());
        L.e("copyAssetData","copyToPath:" + copyToPath + File.separator + sourcePath);
        try {
            InputStream assetsInput = context.getAssets().open(sourcePath);
            OutputStream myOutput = new FileOutputStream(copyToPath + File.separator + sourcePath);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = assetsInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.close();
            assetsInput.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Recursively copies an asset directory into targetDirectory and returns how many files this
     * call and its recursive calls copied. Any failure to list the directory returns 0 for that
     * level.
     */
    public int copyAssetsDir(String assetsDirName, String targetDirectory, Boolean silent) {
        int fileNum = 0;
        try {
            File targetFile = new File(targetDirectory + File.separator + assetsDirName);
            // Creates this level's target directory before its files are copied, so that
            // copyAssetData can open its output stream.
            if (!targetFile.exists() && !targetFile.isDirectory()) {
                targetFile.mkdirs();
            }
            AssetManager assetManager = context.getAssets();
            String[] files = assetManager.list(assetsDirName);
            for (String file : files) {
                String tempAssetsDirName = assetsDirName + File.separator + file;
                try {
                    // Opening and closing the entry is only a file test; a directory cannot be
                    // opened and lands in the catch below.
                    InputStream is = context.getAssets().open(tempAssetsDirName);
                    is.close();
                    // An entry is skipped when it already exists under iconPath, while copies go
                    // to targetDirectory.
                    File filetmp = new File(iconPath + "/" + tempAssetsDirName);
                    if (!filetmp.exists()) {
                        if (!copyAssetData(tempAssetsDirName, targetDirectory)) continue;
                        fileNum++;
                        // silent only suppresses progress reporting; fileNum still counts each
                        // copy.
                        if (!silent) {
                            copyFileNum++;
                            Message message = new Message();
                            message.what = UPINITING;
                            message.obj = copyFileNum;
                            // Without a Handler the shared count still increases, but no message
                            // is sent.
                            if (mHandler != null) {
                                mHandler.sendMessage(message);
                            }
                        }
                    }
                } catch (Exception e1) {
                    // Not an openable file, so treat it as a sub-directory
                    fileNum += copyAssetsDir(tempAssetsDirName, targetDirectory, silent);
                }
            }

        } catch (IOException e) {
            return 0;
        }
        return fileNum;
    }

    /**
     * Counts the openable asset files under a directory, recursively, using the same open test as
     * copyAssetsDir. A listing failure is ignored, so the count for that level stays at 0.
     */
    public int getAssetsFileNumber(String assetsDirName) {
        int fileNum = 0;
        try {
            AssetManager assetManager = context.getAssets();
            String[] files = assetManager.list(assetsDirName);
            for (String file : files) {
                String tempAssetsDirName = assetsDirName + File.separator + file;
                try {
                    InputStream is = context.getAssets().open(tempAssetsDirName);
                    is.close();
                    fileNum++;
                } catch (Exception e1) {
                    fileNum += getAssetsFileNumber(tempAssetsDirName);
                }
            }
        } catch (IOException e) {
        }
        // Logs once per recursion level, so nested directories produce several log lines.
        L.e("copyAssetsFiles", "fileNumbers: " + fileNum);
        return fileNum;
    }

    public ArrayMap<String, ImageInfo> getArrayMapFromAssets(Context context, String fileName) throws Exception {
        String str = getStringFromAssets(context, fileName);
        return getArrayMap(str);
    }

    public ArrayMap<String, ImageInfo> getArrayMapFromSdCard(String fileName) throws Exception {
        String str = getStringFromSdCard(fileName);
        return getArrayMap(str);
    }

    /**
     * Each line must read name,left,top,width,height, e.g. "eye,10,20,30,40" maps "eye" to
     * ImageInfo(10,20,30,40).
     */
    private ArrayMap<String, ImageInfo> getArrayMap(String str) {
        ArrayMap<String, ImageInfo> arrayMap = new ArrayMap<String, ImageInfo>();
        // An empty string yields one empty line, so value[1] throws; so do lines with fewer than
        // five fields or non-numeric values. Any such line fails the whole parse.
        String[] datas = str.split("\n");
        String path = Utils.getFilesDirPath(context) + "/icon/";
        for (int i = 0; i < datas.length; i++) {
            String[] value = datas[i].split(",");
            int rLeft = Integer.parseInt(value[1]);
            int rtop = Integer.parseInt(value[2]);
            int rwidth = Integer.parseInt(value[3]);
            // trim on the last field strips a trailing carriage return or spaces before parsing.
            int rheight = Integer.parseInt(value[4].trim());

            ImageInfo imageInfo = new ImageInfo(rLeft, rtop, rwidth, rheight);
            // For a duplicate name, the later line overwrites the earlier one.
            arrayMap.put(value[0], imageInfo);
        }
        return arrayMap;
    }

    public static ArrayMap<String, ImageInfo> getImgInfos() {
        // Returns the shared map object itself, so changes made by the caller are seen by
        // getImgInfo.
        return listMap;
    }

    public static ImageInfo getImgInfo(String name) {
        ImageInfo i = listMap.get(name);
        // An unknown name gets a rectangle at the origin covering the full imageYuanW×imageYuanH
        // size.
        if (i == null)
            return new ImageInfo(0, 0, FaceChangView.imageYuanW, FaceChangView.imageYuanH);
        return i;
    }

    public static void setImgInfoMap(ArrayMap<String, ImageInfo> list) {
        // Replaces the reference; maps returned by earlier getImgInfos calls keep their old
        // contents.
        listMap = list;
    }

}
