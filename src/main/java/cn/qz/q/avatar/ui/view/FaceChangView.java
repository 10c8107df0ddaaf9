/*
 * Composites layered avatar parts into one 600 by 600 ARGB bitmap that is reused for every frame.
 * Each layer is a ViewDate in list, keyed by scene number (draw order) and tab number. The add,
 * set and delete methods change list, colorTabMap or the offsets, and most then call onDraw.
 * onDraw paints the background or clears to transparent, then draws scenes 1 to SenceMax in order,
 * tinting with a colour matrix or a multiply shader and applying drag offsets scaled by scale.
 * MyHandler alternates deleyPos between 0 and 1 to swap in the closed-eye frame. setInitSencePos
 * should run before layers are added, because teShu and onDraw read its lists.
 */
package cn.qz.q.avatar.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.qz.q.avatar.app.BaseApplication;
import cn.qz.q.avatar.data.ImageInfo;
import cn.qz.q.avatar.data.PeopleInfo;
import cn.qz.q.avatar.data.PeopleText;
import cn.qz.q.avatar.utils.AssetUtils;
import cn.qz.q.avatar.utils.L;
import cn.qz.q.avatar.utils.Utils;

import co.qz.uuu.qzdec;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Lint is told to allow direct calls to a method named onDraw; here onDraw is a private method of
 * this plain class, not a View override.
 */
@SuppressLint("WrongCall")
public class FaceChangView {

    // 常量
    public final static int imageYuanW = 600; // 图片的原宽
    /**
     * The constructor allocates the composite bitmap from these constants, 600 by 600 + moveY, and
     * addSenceText centres text bitmaps against them.
     */
    public final static int imageYuanH = 600; // 图片的原高
    /**
     * This is extra canvas height, also used when scaling the background; at 0 it changes nothing.
     */
    public final static int moveY = 0;

    // 可改变的常量
    private static int wantW = 600; // 正确的宽
    /**
     * These are static, so every constructor resets them to 600 for all instances. They size the
     * background and the full-canvas fallback placement in initViewData.
     */
    private static int wantH = 600; // 正确的高
    /**
     * This is the scene whose companion "c" image is shown during the closed phase of a blink. The
     * default is replaced by setInitSencePos.
     */
    private static int YanBaiSencePos = 9; // 眼白的位置

    /**
     * This is the eyeball scene. Adding it starts the blink timer and deleting it stops that
     * timer.
     */
    public static int YanZhuSencePos = 10; // 眼珠的位置
    /**
     * Layers in these scenes get a companion "_f1" image in nextData, which is drawn instead of
     * the main image once the layer is tinted.
     */
    protected static List<Integer> coloursImageSencePos = new ArrayList<Integer>();
    /**
     * Layers in these scenes are drawn through drawBitmap with a multiply shader built from
     * listTo/listTos as plain RGB.
     */
    protected static ArrayList<Integer> listFairbChange = new ArrayList<Integer>();
    /**
     * These scenes also use the shader path, but their colours first pass through the
     * rgb2hsb/hsb2rgb round trip in listGetColorHsb.
     */
    protected static ArrayList<Integer> listFairbChangeHsb = new ArrayList<Integer>();

    private Context context;

    /**
     * All drawing goes into bitmap through this canvas. The same Bitmap object is handed to
     * callers and the listener after each redraw.
     */
    private Canvas canvas;
    private Paint mPaint;
    // 画布
    private Bitmap bitmap;

    // 颜色部分
    private ComposeShader composeShader, composeShader2;
    private Bitmap mBitmap, mBitmap2;
    private Bitmap mBitmap3, mBitmap4;
    private LinearGradient mLinearGradient;
    private BitmapShader mBitmapShader;
    /**
     * This buffer stays all zeros and is sized on first use. Copying it over the canvas bitmap
     * clears every pixel to transparent.
     */
    private int[] pixels;

    /**
     * The background is drawn first at the origin. It is decoded reusing its previous memory and
     * scaled to wantW by wantH + moveY.
     */
    private Bitmap bitmapBg;
    /**
     * getNoBgBitmap flips this for one redraw so the canvas is cleared instead of painted with the
     * background.
     */
    private Boolean bitmapBgIsShow = true;
    /**
     * This is true only inside getBitmap, so a saved image never catches the closed-eye phase of a
     * blink.
     */
    private Boolean bitmapSave = false;
    // 控制眨眼的间隔
    private int deleyPos = 0;
    /**
     * The index is deleyPos. Phase 0 (eyes open) lasts 2000 ms and phase 1 (eyes closed) lasts 300
     * ms before the next handler tick.
     */
    private long[] deley = new long[]{1500 + 500, 300};

    // 数据区
    private ArrayList<ViewDate> list;
    /**
     * Target colours are kept per scene number, so a layer added later to that scene picks up the
     * same tint in addSence.
     */
    private HashMap<Integer, ColorDate> colorTabMap;
    private DrawListener drawListener;

    /**
     * Only message 1 is used, as the blink tick. The handler is bound to the looper of the thread
     * that constructs this object.
     */
    private Handler handler;

    // 私有定义的变量
    private Object lock = new Object();
    /**
     * Because this is false, the shader path in onDraw is taken only for scenes in listFairbChange
     * or listFairbChangeHsb.
     */
    private final Boolean userShader = false; // 使用着色器来进行绘制

    /**
     * This is the last scene number onDraw visits. It starts at 25 and is raised when a layer with
     * a higher scene number is added.
     */
    private int SenceMax = 0; // 当前最大场景

    /**
     * This is the loop cursor of onDraw, held in a field and overwritten on every iteration.
     */
    private ViewDate drawTemp = null;

    /**
     * The Handler is created here, so construction must happen on a thread with a Looper, such as
     * the main thread.
     */
    public FaceChangView(Context context) {
        handler = new MyHandler();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        list = new ArrayList<ViewDate>();
        SenceMax = 25;

        colorTabMap = new HashMap<Integer, ColorDate>();
        this.context = context;
        wantW = imageYuanW;
        wantH = imageYuanH;
        // The composite is allocated once. Every redraw clears or overpaints it rather than
        // allocating a new one.
        bitmap = Bitmap.createBitmap(imageYuanW, imageYuanH + moveY, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    // 初始化
    public static void setInitSencePos(int YanBaiSencePos2, int YanZhuSencePos2, List<Integer> coloursImageSencePos2,
                                       List<Integer> listFairbChange2, List<Integer> listFairbChangeHsb2) {
        // These are static, so the values apply to every instance. The lists are cleared and
        // refilled, which means later edits to the caller's lists do not leak in.
        YanBaiSencePos = YanBaiSencePos2;
        YanZhuSencePos = YanZhuSencePos2;

        listFairbChange.clear();
        listFairbChange.addAll(listFairbChange2);

        listFairbChangeHsb.clear();
        listFairbChangeHsb.addAll(listFairbChangeHsb2);

        coloursImageSencePos.clear();
        coloursImageSencePos.addAll(coloursImageSencePos2);
    }

    /**
     * The result is the shared composite rendered without the blink frame. A later redraw
     * overwrites it, so a caller keeping it should copy it.
     */
    public synchronized Bitmap getBitmap() {// 得到当前的bitmap
        synchronized (lock) {

            bitmapSave = true;
            onDraw();
            bitmapSave = false;
        }
        return bitmap;
    }

    /**
     * The background is hidden for exactly one redraw. The returned bitmap holds the
     * transparent-background render until the next redraw.
     */
    public synchronized Bitmap getNoBgBitmap() {// 得到当前的bitmap
        synchronized (lock) {
            bitmapBgIsShow = !bitmapBgIsShow;
            onDraw();
            bitmapBgIsShow = !bitmapBgIsShow;
        }
        return bitmap;
    }

    /**
     * Passing false for isAssets makes a missing file path fall back to an asset decode that
     * reuses the old background memory. For example, a 1080x1080 image is then scaled to 600x600.
     */
    public void setBackground(String fileName) {
        bitmapBg = getBitmap(bitmapBg, fileName, false);
        if (bitmapBg != null && (bitmapBg.getWidth() != wantW || bitmapBg.getHeight() != wantH + moveY)) {
            bitmapBg = Utils.zoomBitmap(bitmapBg, wantW, wantH + moveY);
        }

        onDraw();
    }

    /**
     * This returns true if any layer's scene is in sences, and false for an empty list. The break
     * ends only the inner loop, which does not change the result.
     */
    public Boolean containsSences(List<Integer> sences) {
        int chazhaoTemp;
        Boolean isConTemp = false;
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < sences.size(); j++) {
                chazhaoTemp = sences.get(j);
                if (list.get(i).sencePos == chazhaoTemp) {
                    isConTemp = true;
                    break;
                }
            }
        }
        return isConTemp;
    }

    /**
     * This loads or replaces the layer, then redraws once.
     */
    public void addSenceDraw(String fileName, List<Integer> color, int sencePos, int tabPos, long time) {
        addSence(fileName, color, sencePos, tabPos, time);
        onDraw();
    }

    /**
     * If a layer with this scene and tab exists, only its bitmap is swapped and its old placement
     * is kept. Otherwise a centred layer is added: a 200x100 bitmap lands at (200, 250).
     */
    public void addSenceText(int sencePos, int tabPos, Bitmap bitmap2) {
        // For example, scene 30 with SenceMax 25 raises SenceMax to 30, so the onDraw loop (j <=
        // SenceMax) still reaches it.
        if (sencePos > SenceMax - 1) {
            SenceMax = sencePos;
        }
        Boolean f = false;

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).tabPos == tabPos && list.get(i).sencePos == sencePos) {
                list.get(i).bitmap = bitmap2;
                f = true;
                break;
            }
        }

        if (!f) {
            ViewDate tempDate = new ViewDate();
            tempDate.sencePos = sencePos;
            tempDate.tabPos = tabPos;
            tempDate.bitmap = bitmap2;
            // scale = true stops initViewData from running ZoomBitmap, since the placement is set
            // directly below.
            tempDate.scale = true;
            tempDate.time = System.currentTimeMillis();
            tempDate.colors = null;
            int w = bitmap2.getWidth(), h = bitmap2.getHeight();
            tempDate.imgInf = new ImageInfo((imageYuanW - w) / 2, (imageYuanH - h) / 2, w, h);
            list.add(tempDate);
        }
        onDraw();
    }

    // 更新已添加的文字图片（未添加时不显示）
    public void setSenceText(int sencePos, int tabPos, Bitmap bitmap2) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).tabPos == tabPos && list.get(i).sencePos == sencePos) {
                addSenceText(sencePos, tabPos, bitmap2);
                return;
            }
        }
    }

    // 删除对应的场景
    public void delSenceText(int sencePos, int tabPos) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).sencePos == sencePos && list.get(i).tabPos == tabPos) {
                list.get(i).imgInf = null;
                list.get(i).bitmap = null;
                list.get(i).colors = null;
                list.remove(list.get(i));
                break;
            }
        }
        onDraw();
    }

    /**
     * Holds one layer. nextData is a second ViewDate carrying the companion image and its own
     * offsets.
     */
    private class ViewDate {// 这是渲染的图片数据
        int sencePos;// 场景编号
        int tabPos;// tab分页编号
        String fileName;
        ImageInfo imgInf;
        Bitmap bitmap;
        /**
         * When this is false, the next onDraw still has to run ZoomBitmap to read the placement
         * from AssetUtils and fill imgInf.
         */
        Boolean scale = false;
        Boolean colorChange = true;
        long time;
        /**
         * This is the 20-value, 4x5 ColorMatrix from getColors. A null value means no colour
         * filter.
         */
        float[] colors;// 当前的颜色矩阵
        List<Integer> listFrom;// 第一次进来的时候的颜色
        List<Integer> listTo;// 需要实现的颜色
        List<List<Integer>> listTos; // 高光和阴影
        /**
         * moveingX/Y hold the drag in progress and movedX/Y the committed offset. Drawing uses
         * their sum times scale.
         */
        float moveingX = 0.0f;// 对应的移动图片的位置
        float moveingY = 0.0f;
        float movedX = 0.0f;// 对应的移动图片的位置(偏移量)
        float movedY = 0.0f;
        ViewDate nextData;// 附加的第二张图片（变色图或眨眼图）
    }

    /**
     * Target colours remembered for one scene. setColors stores one instance per scene and
     * addSence reads from them.
     */
    private class ColorDate {// 颜色列表
        List<Integer> listTo;// 需要实现的颜色
        List<List<Integer>> listTos; // 高光和阴影

        Bitmap clsBit;// 当前的颜色图
        String clsPath;// 颜色图片的路径

        public ColorDate(List<Integer> listTo, List<List<Integer>> listTos, String clsPath) {
            this.listTo = listTo;
            this.listTos = listTos;
            this.clsPath = clsPath;
        }
    }

    /**
     * sencePoss must be non-null, because the first loop reads its size. Every listed scene gets
     * its own ColorDate, all sharing the same lists.
     */
    public void setColors(List<Integer> listTo, List<List<Integer>> listTos, String clsPath, List<Integer> sencePoss,
                          int setSencePos, int tabPos) {
        L.e("setColors", "listTo：" + (listTo == null) + "," + clsPath + "," + (sencePoss == null));
        for (int i = 0; i < sencePoss.size(); i++) {
            colorTabMap.put(sencePoss.get(i), new ColorDate(listTo, listTos, clsPath));// 先将改变的数据进行保存，供其他情况使用（比如切换）
        }

        for (int i = 0; i < list.size(); i++) {
            if (sencePoss != null && sencePoss.contains(list.get(i).sencePos)) {// 如果包含，则进行换色
                list.get(i).listTo = listTo;
                list.get(i).listTos = listTos;
                // A null matrix makes initViewData clear the colour filter. This happens when the
                // layer has no source colour or no target.
                if (list.get(i).listFrom == null || list.get(i).listTo == null) {
                    list.get(i).colors = null;
                } else {
                    list.get(i).colors = getColors(list.get(i).listFrom, list.get(i).listTo);
                }
            }
        }
        onDraw();
    }

    // 得到图片的移动的数据
    public void getMoveInfo(ArrayList<PeopleInfo> infs) {
        // This copies committed offsets out to the infos. If several layers share a scene, the
        // last one in list wins.
        for (int i = 0; i < infs.size(); i++) {
            PeopleInfo inf = infs.get(i);
            for (int j = 0; j < list.size(); j++) {
                ViewDate d = list.get(j);
                if (inf.sencePos == d.sencePos) {
                    inf.movedX = d.movedX;
                    inf.movedY = d.movedY;
                }
            }
        }
    }

    /**
     * This pushes offsets into every layer of a matching scene, without redrawing.
     */
    public void setMoveInfo(ArrayList<PeopleInfo> infs) {
        for (int i = 0; i < infs.size(); i++) {
            PeopleInfo inf = infs.get(i);
            for (int j = 0; j < list.size(); j++) {
                ViewDate d = list.get(j);
                if (inf.sencePos == d.sencePos) {
                    d.movedX = inf.movedX;
                    d.movedY = inf.movedY;
                }
            }
        }
    }

    // 得到文字在tab页上的位置
    public void getTextMoveInfo(PeopleText inf, int tabPos) {
        // Layers are matched by tab only. If several layers share the tab, the last one's offset
        // is reported.
        for (int j = 0; j < list.size(); j++) {
            ViewDate d = list.get(j);
            if (tabPos == d.tabPos) {
                inf.movedX = d.movedX;
                inf.movedY = d.movedY;
            }
        }
    }

    /**
     * Every layer of the tab gets the offset, then the view redraws.
     */
    public void setTextMoveInfo(PeopleText inf, int tabPos) {
        for (int j = 0; j < list.size(); j++) {
            ViewDate d = list.get(j);
            if (tabPos == d.tabPos) {
                d.movedX = inf.movedX;
                d.movedY = inf.movedY;
            }
        }
        onDraw();
    }

    // 私有函数
    private Bitmap getBitmap(String filePath) {
        Bitmap bit = BitmapFactory.decodeFile(filePath);
        if (bit == null) {
            if (BaseApplication.isDec) {
                bit = qzdec.getTrustBitmap(context, filePath);
            } else {
                try {
                    InputStream is = context.getAssets().open(filePath);
                    bit = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bit;
    }

    /**
     * Decodes while trying to reuse the memory of bitmap through inBitmap. If an asset cannot be
     * opened, the passed-in bitmap is returned unchanged.
     */
    private Bitmap getBitmap(Bitmap bitmap, String fileName, Boolean isAssets) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inBitmap = bitmap;// 复用内存块
        // A sample size of 1 decodes at full resolution.
        opts.inSampleSize = 1;// 1, 2, 4, 8, ...

        Bitmap b = bitmap;
        File f = new File(fileName);
        if (f.exists()) {
            b = BitmapFactory.decodeFile(fileName, opts);
            // If decoding into the reused block gives null, the decode is retried into fresh
            // memory.
            if (b == null) {// 更大的图片放不进复用的内存块
                b = BitmapFactory.decodeFile(fileName);
            }
        } else if (isAssets) {
            if (BaseApplication.isDec) {
                b = qzdec.getTrustBitmap(context, fileName);
            } else {
                try {
                    InputStream is = context.getAssets().open(fileName);
                    b = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                InputStream open = context.getAssets().open(fileName);
                b = BitmapFactory.decodeStream(open, null, opts);
                open.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    @SuppressLint("WrongCall")
    public void deleteSence(int sencePos, int tabId) {
        ArrayList<ViewDate> list2 = new ArrayList<ViewDate>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).sencePos == sencePos && list.get(i).tabPos == tabId) {
                list.get(i).imgInf = null;
                list.get(i).colors = null;
                recycleBitmap(list.get(i).bitmap);
                if (list.get(i).nextData != null) {
                    recycleBitmap(list.get(i).nextData.bitmap);
                }
                list2.add(list.get(i));
            }
        }

        for (int k = 0; k < list2.size(); k++) {
            list.remove(list2.get(k));
        }

        if (sencePos == YanZhuSencePos) {// 删除的是眼珠
            // Removing the eyeball cancels the pending blink tick.
            handler.removeMessages(1);
        }

        onDraw();
    }

    /**
     * Returns the scene numbers of this tab's layers whose add time differs from time. Duplicates
     * are possible.
     */
    public ArrayList<Integer> getSence(int sencePos, int tabPos, long time) {
        ArrayList<Integer> temp = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).tabPos == tabPos && list.get(i).time != time) {
                temp.add(list.get(i).sencePos);
            }
        }
        return temp;
    }

    /**
     * An existing scene/tab layer is reloaded in place, reusing its bitmap memory. Otherwise a new
     * layer is appended. Neither branch redraws.
     */
    private void addSence(String fileName, List<Integer> color, int sencePos, int tabPos, long time) {
        if (sencePos > SenceMax - 1) {
            SenceMax = sencePos;
        }
        L.e("addSence", "inf.color==null_2:  " + sencePos + " : " + (color == null));
        Boolean f = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).tabPos == tabPos && list.get(i).sencePos == sencePos) {
                // Clearing imgInf and scale makes the next onDraw recompute placement for the new
                // file.
                list.get(i).imgInf = null;
                // teShu runs before the reload, so the companion image matches the new file name.
                teShu(list.get(i), fileName, sencePos);// 特殊处理
                Bitmap bitmap = getBitmap(list.get(i).bitmap, fileName, true);
                list.get(i).fileName = fileName;
                list.get(i).bitmap = bitmap;
                list.get(i).scale = false;
                list.get(i).time = time;
                list.get(i).listFrom = color;
                if (colorTabMap.get(sencePos) != null) {// 颜色列表中保存的有，则从里面取
                    list.get(i).listTo = colorTabMap.get(sencePos).listTo;
                    list.get(i).listTos = colorTabMap.get(sencePos).listTos;
                }

                // If either list is null, the previous colour matrix is kept.
                if (list.get(i).listTo != null && list.get(i).listFrom != null) {
                    list.get(i).colors = getColors(list.get(i).listFrom, list.get(i).listTo);
                }

                L.e("onItemClick4", "setColor_colorTab:" + (colorTabMap.get(tabPos) == null));
                f = true;
                break;
            }
        }

        if (!f) {
            ViewDate tempDate = new ViewDate();
            teShu(tempDate, fileName, sencePos);// 特殊处理
            tempDate.sencePos = sencePos;
            tempDate.tabPos = tabPos;
            tempDate.fileName = fileName;
            // A new layer is decoded fresh, because there is no old memory to reuse.
            tempDate.bitmap = getBitmap(fileName);
            tempDate.time = time;
            if (colorTabMap.get(sencePos) != null) {// 颜色列表中保存的有，则从里面取
                tempDate.listTo = colorTabMap.get(sencePos).listTo;
                tempDate.listTos = colorTabMap.get(sencePos).listTos;
            }

            tempDate.listFrom = color;// 第一次来的数据，从别处来的颜色值则保存在list中保存了
            if (tempDate.listTo == null || tempDate.listFrom == null) {
                tempDate.colors = null;
            } else {
                tempDate.colors = getColors(tempDate.listFrom, tempDate.listTo);
            }

            L.e("onItemClick4", "setColor_colorTab:" + (colorTabMap.get(tabPos) == null));
            list.add(tempDate);
        }
    }

    /**
     * Loads the companion image for colour scenes and eye scenes, and (re)starts or cancels the
     * blink timer.
     */
    private void teShu(ViewDate date, String fileName, int sencePos) {
        if (coloursImageSencePos.contains(sencePos)) {
            // The companion file name comes from the main one with "_f0" swapped for "_f1".
            init2Bitmap(date, fileName.replace("_f0", "_f1"));
        } else if (sencePos == YanZhuSencePos || sencePos == YanBaiSencePos) {
            L.e("teShu", "YanZhuSencePos:" + YanZhuSencePos + ",YanBaiSencePos:" + YanBaiSencePos);
            String name1 = fileName.replace("_f0.png", "_f1.png");
            // The pending tick is dropped first so only one blink timer can be queued.
            handler.removeMessages(1);
            if (sencePos == YanBaiSencePos) {// 如果是眼白，则添加完了肯定是要变回去的
                // For the eye white, "b.png" becomes "c.png", for example "eye_b.png" becomes
                // "eye_c.png". No tick is scheduled here, so only an eyeball add restarts
                // blinking.
                name1 = fileName.replace("b.png", "c.png");
                L.e("teShu", "YanBaiSencePos:" + name1);
            } else {
                L.e("teShu", "YanZhuSencePos:" + name1);
                // The eyeball restarts in the open phase, with the first tick after 1500 ms.
                deleyPos = 0;
                handler.sendEmptyMessageDelayed(1, 1500);
            }

            init2Bitmap(date, name1);// b和c主要是主要是眨眼时要用到，每一次眨眼的过程都不一样，所以进行初始化
        }
    }

    /**
     * If the companion exists neither as a file nor as an asset, its bitmap is recycled and nulled
     * so drawing falls back to the main image. Otherwise it is loaded, reusing its old memory.
     */
    private void init2Bitmap(ViewDate date, String name1) {
        if (!new File(name1).exists() && !isFileExists(name1)) {// 手机和资源中都没有找到文件
            if (date.nextData != null) {
                recycleBitmap(date.nextData.bitmap);
                date.nextData.bitmap = null;
                System.gc();
            }
            return;
        }

        if (date.nextData == null) {
            date.nextData = new ViewDate();
        }
        date.nextData.fileName = name1;
        date.nextData.bitmap = getBitmap(date.nextData.bitmap, name1, true);// 这是可复用的方式
    }

    /**
     * Splits at the last slash and looks for the name in that asset folder. For example,
     * "a/b/c.png" lists "a/b" and compares against "c.png"; a path without a slash lists the
     * assets root. Errors count as absent.
     */
    private boolean isFileExists(String filePath) {
        String filePath2 = "";// 文件的文件夹路径
        String fileName = filePath;// 文件名称
        if (filePath.contains("/")) {
            filePath2 = filePath.substring(0, filePath.lastIndexOf("/"));
            fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        }
        AssetManager am = context.getAssets();// asset 目录下的文件夹和文件列表
        try {
            String[] name = am.list(filePath2);

            for (int i = 0; i < name.length; i++) {
                L.e(name[i]);
                if (name[i].equals(fileName.trim())) {
                    System.out.println(fileName + "存在");
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(fileName + "不存在");
            return false;
        }

        System.out.println(fileName + "不存在");
        return false;
    }

    /**
     * Public entry that forces a redraw.
     */
    public void Draw() {
        onDraw();
    }

    /**
     * Every bitmap is recycled, saved colours are forgotten and blinking stops. The redraw then
     * shows only the background, or a transparent canvas.
     */
    public void clear() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).imgInf = null;
            list.get(i).colors = null;
            recycleBitmap(list.get(i).bitmap);
            list.get(i).bitmap = null;
            if (list.get(i).nextData != null) {
                recycleBitmap(list.get(i).nextData.bitmap);
                list.get(i).nextData.bitmap = null;
            }
        }

        colorTabMap.clear();
        handler.removeMessages(1);
        list.clear();
        onDraw();
    }

    public void setDrawListener(DrawListener drawListener) {
        this.drawListener = drawListener;
    }

    /**
     * Called at the end of every onDraw with the shared composite, on whichever thread ran onDraw,
     * including the handler's thread.
     */
    public interface DrawListener {
        public void onDraw(Bitmap bitmap);
    }

    private void setColorMatrixColors(ColorMatrix cm, float colors[]) {

        cm.set(colors);
    }

    /**
     * Marks the layer as scaled and copies its placement from AssetUtils.getImgInfo into a new
     * ImageInfo. Both factors are 1, so placement and size stay as read. createBitmap may return
     * the source itself, so the source is recycled only when a different object comes back.
     */
    private Bitmap ZoomBitmap(Bitmap bit, int w, int h, ViewDate d) {
        if (bit == null) {
            return null;
        }

        d.scale = true;// 这里已经是进行了图片的缩放

        ImageInfo inf = AssetUtils.getImgInfo(d.fileName);
        d.imgInf = new ImageInfo(inf.x, inf.y, inf.w, inf.h);

        float x = 1, y = 1;

        jiSuan(d.imgInf, x, y);

        Matrix matrix = new Matrix();
        matrix.postScale(x, y);
        Bitmap bit2 = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);

        L.e("ZoomBitmap:" + wantW + "," + wantH + "," + w + "," + h + "," + bit.getWidth() + "," + bit.getHeight() + ","
                + bit2.getWidth() + "," + bit2.getHeight() + "," + d.imgInf.x + "," + d.imgInf.y + "," + d.imgInf.w + ","
                + d.imgInf.h + "," + x + "," + y);

        if (bit2.hashCode() != bit.hashCode()) {
            bit.recycle();
        }
        return bit2;
    }

    /**
     * Scales the position and size and truncates. For example, x 101 with factor 0.5 gives 50;
     * with factors of 1 nothing changes.
     */
    private void jiSuan(ImageInfo inf, float x, float y) {
        inf.x = (int) (inf.x * x);
        inf.y = (int) (inf.y * y);
        inf.w = (int) (inf.w * x);
        inf.h = (int) (inf.h * y);
    }

    /**
     * Null and already-recycled bitmaps are skipped, so repeated recycling is harmless.
     */
    private void recycleBitmap(Bitmap bit) {
        if (bit != null && !bit.isRecycled()) {
            bit.recycle();
        }
    }

    /**
     * pixels is sized from the first bitmap passed. Only the canvas bitmap is passed here, so the
     * sizes match.
     */
    private void initBitmap(Bitmap bitmap) {
        if (pixels == null) {
            pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        }
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());// 清屏
    }

    /**
     * Renders every layer in scene order into the shared bitmap and notifies the listener. It is
     * synchronized on this object, and the callers above may also hold lock.
     */
    private synchronized void onDraw() {
        if (bitmap == null) {
            return;
        }

        long l0 = System.currentTimeMillis();

        if (bitmapBg != null) {
            if (bitmapBgIsShow) {
                mPaint.setColorFilter(null);
                canvas.drawBitmap(bitmapBg, 0, 0, mPaint);
            } else {
                initBitmap(bitmap);
            }
        } else {
            initBitmap(bitmap);// 没有背景也要清屏
        }


        // One ColorMatrix is reused; initViewData loads each layer's values into it before
        // drawing.
        ColorMatrix cM = new ColorMatrix();
        // Scene 0 and scenes above SenceMax are not visited. Layers with the same scene draw in
        // list order, so the later one lands on top.
        for (int j = 1; j <= SenceMax; j++) {// 根据层级排列
            for (int i = 0; i < list.size(); i++) {
                drawTemp = list.get(i);
                if (drawTemp.sencePos == j && drawTemp.bitmap != null) {// 防止出现空的位图情况

                    // This must run before imgInf is read, because it scales the layer and fills
                    // imgInf on first draw.
                    initViewData(cM, i);

                    ViewDate drawData = null;

                    if (drawTemp.sencePos == YanBaiSencePos || drawTemp.sencePos == YanZhuSencePos) {
                        // In the closed phase (deleyPos 1) only the eye white's companion "c"
                        // image is drawn, with the eye white's offset. The eyeball and an eye
                        // white without a companion are skipped for those 300 ms.
                        if (deleyPos == 1 && !bitmapSave) {// 表示在眨眼过程中第一次显示(当前图片一般显示为闭合)
                            if (list.get(i).sencePos == YanBaiSencePos && drawTemp.nextData != null && drawTemp.nextData.bitmap != null) {
                                drawData = drawTemp.nextData;
                                drawData.movedX = drawTemp.movedX;// 相对于原始位置的偏移量
                                drawData.movedY = drawTemp.movedY;
                            } else {
                                continue;
                            }
                        } else if (drawTemp.sencePos == YanZhuSencePos && drawTemp.colors != null) {// 已经着色，则不需要不在使用普通的变换矩阵了
                            drawData = drawTemp.nextData;
                            if (drawData == null) {
                                drawData = drawTemp;
                            }
                        } else {
                            drawData = drawTemp;
                        }

                        if (drawData != null && drawData.bitmap != null) {
                            // Offsets are in view pixels and are converted with scale. For
                            // example, moved 20 at scale 1.5 draws 30 px off. Until setShowView
                            // computes scale, it is 0 and offsets have no effect.
                            float mX = (drawData.moveingX + drawData.movedX) * scale;
                            float mY = (drawData.moveingY + drawData.movedY) * scale;
                            if (!userShader && !listFairbChange.contains(drawTemp.sencePos) && !listFairbChangeHsb.contains(drawTemp.sencePos)) {
                                canvas.drawBitmap(drawData.bitmap, drawData.imgInf.x + mX, drawData.imgInf.y + mY, mPaint);
                            } else {
                                drawBitmap(drawData.bitmap, mPaint, canvas, drawData.imgInf.x + mX, drawData.imgInf.y + mY, drawTemp.listTo, drawTemp.listTos,
                                        listFairbChangeHsb.contains(drawTemp.sencePos));
                            }
                        }
                        continue;
                    }

                    float mX = (drawTemp.moveingX + drawTemp.movedX) * scale;
                    float mY = (drawTemp.moveingY + drawTemp.movedY) * scale;
                    // For non-eye layers, the companion is drawn only when it has a bitmap and the
                    // layer is tinted. It is placed at the main layer's imgInf.
                    if (drawTemp.nextData != null) {
                        Boolean isNextData = false;
                        if (drawTemp.nextData != null && drawTemp.nextData.bitmap != null && drawTemp.colors != null) {
                            isNextData = true;
                        }

                        if (!userShader && !listFairbChange.contains(drawTemp.sencePos) && !listFairbChangeHsb.contains(drawTemp.sencePos)) {
                            canvas.drawBitmap((isNextData ? drawTemp.nextData : drawTemp).bitmap, drawTemp.imgInf.x + mX, drawTemp.imgInf.y + mY,
                                    mPaint);
                        } else {
                            drawBitmap((isNextData ? drawTemp.nextData : drawTemp).bitmap, mPaint, canvas, drawTemp.imgInf.x + mX, drawTemp.imgInf.y
                                    + mY, drawTemp.listTo, drawTemp.listTos, listFairbChangeHsb.contains(drawTemp.sencePos));
                        }

                    } else {
                        if (!userShader && !listFairbChange.contains(drawTemp.sencePos) && !listFairbChangeHsb.contains(drawTemp.sencePos)) {
                            canvas.drawBitmap(drawTemp.bitmap, drawTemp.imgInf.x + mX, drawTemp.imgInf.y + mY, mPaint);
                        } else {
                            drawBitmap(drawTemp.bitmap, mPaint, canvas, drawTemp.imgInf.x + mX, drawTemp.imgInf.y + mY, drawTemp.listTo, drawTemp.listTos,
                                    listFairbChangeHsb.contains(drawTemp.sencePos));
                        }
                    }
                }
            }
        }

        long l1 = System.currentTimeMillis();
        L.d("FaceChangView :" + list.size(), "onDraw: " + (l1 - l0));

        // The save and restore have no drawing between them, so the canvas state ends as it began.
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        if (drawListener != null) {
            drawListener.onDraw(bitmap);
        }
    }

    /**
     * This is the ratio of bitmap height to ImageView height, set once in setShowView. For
     * example, 600 / 400 = 1.5 bitmap pixels per view pixel.
     */
    private float scale = 0.0f;

    /**
     * Paints bitmap at (mX, mY) through a shader. Without usable listTo it draws the plain image;
     * otherwise it draws the image multiplied by a colour gradient.
     */
    private void drawBitmap(Bitmap bitmap, Paint mPaint, Canvas canvas, final float mX, final float mY, List<Integer> listTo, List<List<Integer>> listTos,
                            boolean changeColor) {// 可改变的颜色矩阵
        mPaint.setColorFilter(null);
        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (listTo != null && listTo.size() > 1) {
            int c1, c2, c3;
            // If the first three entries of listTo are all -1, three colours are taken from
            // listTos. listTo and listTos then need at least three entries.
            if (listTo.get(0) == listTo.get(1) && listTo.get(2) == listTo.get(0) && listTo.get(1) == listTo.get(2) && listTo.get(0) == -1) {
                if (!changeColor) {
                    c1 = listGetColor(listTos.get(0));
                    c2 = listGetColor(listTos.get(1));
                    c3 = listGetColor(listTos.get(2));
                    composeShader = getComposeShader(c1, c2, c3, bitmap);
                } else {
                    c1 = listGetColorHsb(listTos.get(0));
                    c2 = listGetColorHsb(listTos.get(1));
                    c3 = listGetColorHsb(listTos.get(2));
                    composeShader = getComposeShader(c1, c2, c3, bitmap);
                }
            } else {
                if (!changeColor) {
                    c1 = listGetColor(listTo);
                } else {
                    c1 = listGetColorHsb(listTo);
                }
                c2 = c1;
                c3 = c1;
                int[] colors = new int[]{c1, c2, c3};
                // With three equal stops the gradient is a flat colour. MULTIPLY then scales each
                // pixel by it, so white becomes the tint and black stays black.
                mLinearGradient = new LinearGradient(0, bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight(), colors, null, Shader.TileMode.MIRROR);
                composeShader = new ComposeShader(mBitmapShader, mLinearGradient, PorterDuff.Mode.MULTIPLY);
            }
            mPaint.setShader(composeShader);
        } else {
            mPaint.setShader(mBitmapShader);
        }

        mPaint.setAntiAlias(true);
        // The shader is anchored at the origin, so the canvas is moved to the target spot, the
        // rect is filled, and the canvas is moved back.
        canvas.translate(mX, mY);

        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), mPaint);

        canvas.translate(-mX, -mY);
    }

    /**
     * The first three entries are read as red, green and blue in 0..255.
     */
    private int listGetColor(List<Integer> listTo) {
        return Color.rgb(listTo.get(0), listTo.get(1), listTo.get(2));
    }

    /**
     * Makes the colour more saturated and darker through the ±0.1 shift in hsb2rgb. For example,
     * (200,100,100) gives h 0, s 0.5, b 0.784, and comes back as (174,69,69).
     */
    private int listGetColorHsb(List<Integer> listTo) {
        float[] s = rgb2hsb(listTo.get(0), listTo.get(1), listTo.get(2));
        int[] t = hsb2rgb(s[0], s[1], s[2]);
        return Color.rgb(t[0], t[1], t[2]);
    }

    /**
     * Sets or clears the layer's colour filter on mPaint, scales the layer on its first draw, and
     * falls back to a full-canvas placement at the origin if imgInf is still null.
     */
    private void initViewData(ColorMatrix cM, int i) {
        if (list.get(i).colors != null) {
            setColorMatrixColors(cM, list.get(i).colors);
            mPaint.setColorFilter(new ColorMatrixColorFilter(cM));
        } else {
            mPaint.setColorFilter(null);
        }

        if (!list.get(i).scale) {
            list.get(i).bitmap = ZoomBitmap(list.get(i).bitmap, canvas.getWidth(), canvas.getHeight(), list.get(i));

            // Only colour and eye scenes can have a companion, so only theirs is scaled alongside
            // the main image.
            if ((coloursImageSencePos.contains(list.get(i).sencePos) || list.get(i).sencePos == YanBaiSencePos || list.get(i).sencePos == YanZhuSencePos)
                    && list.get(i).nextData != null) {
                list.get(i).nextData.bitmap = ZoomBitmap(list.get(i).nextData.bitmap, canvas.getWidth(), canvas.getHeight(), list.get(i).nextData);
            }
        }

        if (list.get(i).imgInf == null) {
            list.get(i).imgInf = new ImageInfo(0, 0, wantW, wantH);
        }
    }

    /**
     * Every redraw is posted to the view's thread. The first time, scale is computed from the view
     * height and a second redraw applies offsets with it.
     */
    public void setShowView(final ImageView showView) {
        FaceChangView.this.setDrawListener(new DrawListener() {

            @Override
            public void onDraw(final Bitmap bitmap) {
                showView.post(new Runnable() {

                    @Override
                    public void run() {
                        showView.setImageBitmap(bitmap);
                        if (scale == 0) {
                            scale = bitmap.getHeight() * 1.0f / showView.getHeight();
                            L.e("scale为：(" + showView.getHeight() + " , " + bitmap.getHeight() + " , " + scale + ")");
                            FaceChangView.this.onDraw();
                        }
                    }
                });
            }
        });
    }

    public static int getWantW() {
        return wantW;
    }

    public static int getWantH() {
        return wantH;
    }

    // 获得初始状态及结束状态的矩阵
    private float[] getColors(List<Integer> list1, List<Integer> list2) {
        float colors[] = new float[20];

        int mRed_formResoure = list1.get(0);
        int mGreen_formResoure = list1.get(1);
        int mBlue_formResoure = list1.get(2);

        // These are 1-based channel numbers, so list2.get(R - 1) reads index 0.
        final int R = 1;// 红色色偏差
        final int G = 2;// 绿色色偏差
        final int B = 3;// 蓝色色偏差

        int plusValue = 0;
        // 增加
        colors[0] = 1;
        colors[6] = 1;
        colors[12] = 1;
        colors[18] = 1;

        plusValue = list2.get(R - 1) - mRed_formResoure;
        colors[4] = plusValue;
        plusValue = list2.get(G - 1) - mGreen_formResoure;
        colors[9] = plusValue;
        plusValue = list2.get(B - 1) - mBlue_formResoure;
        colors[14] = plusValue;

        return colors;
    }

    // 新颜色值与图像的叠加
    private ComposeShader getComposeShader(int c1, int c2, int c3, Bitmap bitmap) {
        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);// 主要看颜色的变化
        int[] colors1 = new int[]{c1, c2, c3};
        mLinearGradient = new LinearGradient(0, bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight(), colors1, null, Shader.TileMode.MIRROR);
        // composeShader 着色器
        return new ComposeShader(mBitmapShader, mLinearGradient, PorterDuff.Mode.MULTIPLY);
    }

    // hsv
    private static float[] rgb2hsb(int r, int g, int b) {

        float h, s, brightness;
        final int[] RGB = new int[]{r, g, b};
        Arrays.sort(RGB);// 升序排列

        int max = RGB[2], min = RGB[0];

        brightness = max / 255f;
        s = (max == 0) ? 0 : (max - min) / (float) max;

        if (max == min) {// 灰色没有色相
            h = 0;
        } else if (max == r && g >= b) {
            h = 60 * (g - b) / (float) (max - min);
        } else if (max == r && g < b) {
            // When red is the maximum and blue exceeds green, 360 is added so the hue stays
            // positive.
            h = 360 + 60 * (g - b) / (float) (max - min);
        } else if (max == g) {
            h = 120 + 60 * (b - r) / (float) (max - min);
        } else if (max == b) {
            h = 240 + 60 * (r - g) / (float) (max - min);
        } else {
            h = 0;
        }

        return new float[]{h, s, brightness};
    }

    private static int[] hsb2rgb(float h, float s, float b) {
        float r = 0, g = 0, bl = 0;

        {
            // i is the 60-degree sector and f the fraction within it. For example, h 90 gives
            // sector 1 and f 0.5.
            float f = h / 60;
            int i = (int) (f % 6);
            f -= i;

            // 平衡sb 来调节色彩
            s += 0.1f;
            b -= 0.1f;

            float p = b * (1 - s);
            float q = b * (1 - f * s);
            float t = b * (1 - (1 - f) * s);

            switch (i) {
                case 0:
                    r = b;
                    g = t;
                    bl = p;
                    break;

                case 1:
                    r = q;
                    g = b;
                    bl = p;
                    break;

                case 2:
                    r = p;
                    g = b;
                    bl = t;
                    break;

                case 3:
                    r = p;
                    g = q;
                    bl = b;
                    break;

                case 4:
                    r = t;
                    g = p;
                    bl = b;
                    break;

                case 5:
                    r = b;
                    g = p;
                    bl = q;
                    break;
            }

        }

        // Channels are truncated, not rounded, when scaled to 0..255.
        r = (int) (r * 255.0);
        g = (int) (g * 255.0);
        bl = (int) (bl * 255.0);

        return new int[]{(int) r, (int) g, (int) bl};
    }

    // 控制眨眼动画的Handler
    private class MyHandler extends Handler {

        public MyHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            deleyPos++;
            if (deleyPos >= deley.length) {
                deleyPos = 0;
            }
            handler.sendEmptyMessageDelayed(1, deley[deleyPos]);
            synchronized (lock) {
                onDraw();
            }
        }
    }

    /**
     * Applies a live drag offset to every layer of the tab, plus its companion, without committing
     * it. Calls with tips of 0 or less are ignored.
     */
    public void setLocationMove(int tips, int tabPos, float tranX, float tranY) {
        if (tips <= 0) {
            return;
        }
        int index = 0;

        for (int i = 0; i < list.size(); i++) {
            ViewDate d = list.get(i);
            // index tracks the last layer whose tabPos equals YanBaiSencePos, or 0 if none. That
            // layer follows an eyeball-tab drag.
            if (d.tabPos == YanBaiSencePos) {
                index = i;
            }
            if (d.tabPos == tabPos) {
                d.moveingX = tranX;
                d.moveingY = tranY;

                if (YanZhuSencePos == tabPos) {
                    list.get(index).moveingX = tranX;
                    list.get(index).moveingY = tranY;
                }

                if (d.nextData != null) {
                    d.nextData.moveingX = tranX;
                    d.nextData.moveingY = tranY;
                }
            }
        }
        onDraw();
    }

    /**
     * Commits the live offset into the stored one and resets the live part. For example, moved 10
     * and moveing 15 become moved 25 and moveing 0. The same index rule as setLocationMove
     * applies.
     */
    public void setLocationEnd(int tips, int tabPos, float tranX, float tranY) {
        if (tips <= 0) {
            return;
        }
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            ViewDate d = list.get(i);
            if (d.tabPos == YanBaiSencePos) {
                index = i;
            }
            if (d.tabPos == tabPos) {
                d.movedX = d.movedX + d.moveingX;
                d.movedY = d.movedY + d.moveingY;
                d.moveingX = 0.0f;
                d.moveingY = 0.0f;

                if (YanZhuSencePos == tabPos) {
                    list.get(index).movedX = list.get(index).movedX + list.get(index).moveingX;
                    list.get(index).movedY = list.get(index).movedY + list.get(index).moveingY;
                    list.get(index).moveingX = 0.0f;
                    list.get(index).moveingY = 0.0f;
                }

                if (d.nextData != null) {
                    d.nextData.movedX = d.nextData.movedX + d.nextData.moveingX;
                    d.nextData.movedY = d.nextData.movedY + d.nextData.moveingY;
                    d.nextData.moveingX = 0.0f;
                    d.nextData.moveingY = 0.0f;
                }
            }
        }
        onDraw();
    }

}
