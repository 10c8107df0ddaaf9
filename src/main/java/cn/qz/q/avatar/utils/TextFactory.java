/*
 * Draws one string into a fixed 600x600 ARGB bitmap, along either a horizontal line or a circular
 * arc centered on (300, 300). process sets the bend through angle = process - 360: 360 draws
 * straight text, larger values bow it into a dome, and smaller ones into a bowl, with the arc
 * sweeping |angle| degrees. Every setter stores its value and redraws at once into the same
 * bitmap, which getBitmap returns as that field, so callers see changes in place. The
 * single-argument constructor draws nothing until a setter runs.
 */
package cn.qz.q.avatar.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.io.File;

public class TextFactory {

    private String DRAW_STR = "天行健，君子以自强不息";

    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    /**
     * 360 is the straight-line default, because it gives angle 0.
     */
    private int process = 360;

    /**
     * The drawing code uses the fixed value 300, the middle of these dimensions.
     */
    private final int bit_width = 600;
    private final int bit_hight = 600;

    private Typeface font;// 字体样式
    private String fontName;

    /**
     * Zero-filled buffer reused to wipe the bitmap before each draw; zero ARGB pixels are fully
     * transparent.
     */
    private int[] pixels;

    private Matrix matrix = new Matrix();

    private Path path = new Path();

    /**
     * Static scratch rectangle filled by getTextViewHight.
     */
    private static Rect bounds = new Rect();

    //定义获取资源资源管理器；
    private AssetManager manager = null;

    private Context context;

    private int color = Color.GREEN;// 默认颜色

    // 旋转的角度，决定弧度的大小
    private int angle = 0;

    private RectF oval = null;

    /**
     * Sets up the bitmap and canvas but draws nothing; font stays null, so drawing before
     * setTextStyle uses the default typeface.
     */
    public TextFactory(Context context) {
        this.context = context;
        this.manager = context.getAssets();
        bitmap = Bitmap.createBitmap(bit_width, bit_hight, Config.ARGB_8888);

        canvas = new Canvas(bitmap);

        paint = new Paint();
        paint.setAntiAlias(true); // 去锯齿；
        paint.setColor(Color.RED); // 设置颜色；
        paint.setStrokeWidth(4); // 画笔粗细；
    }

    /**
     * angle must be set before setTextStyle, because its redraw uses it; e.g. process 450 gives
     * angle 90.
     */
    public TextFactory(Context context, String str, int process, String style) {
        this(context);
        this.process = process;
        this.angle = process - 360;
        DRAW_STR = str;
        setTextStyle(style);
    }

    public String getDrawTxt() {
        return DRAW_STR;
    }

    public void setDrawTxt(String str) {
        DRAW_STR = str;
        onDraw(canvas);
    }

    public void setProcess(int process) {
        this.process = process;
        this.angle = process - 360;
        onDraw(canvas);
    }

    public int getProcess() {
        return this.process;
    }

    public void setTextStyle(String style) {
        fontName = style;
        //设置字体;
        String path = "font" + File.separator + fontName;
        // Loads the typeface from assets under the font folder, e.g. style "a.ttf" reads
        // font/a.ttf.
        font = Typeface.createFromAsset(manager, path);
        onDraw(canvas);
    }

    public String getTextStyle() {
        return this.fontName;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        onDraw(canvas);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    private void onDraw(Canvas canvas) {
        // Erases the previous text by overwriting every pixel with the zero buffer.
        initBitmap(bitmap);
        // reset clears every paint setting, so each one the text needs is set again below.
        paint.reset();
        canvas.drawColor(Color.TRANSPARENT);
        paint.setColor(color);
        paint.setTextAlign(Align.RIGHT);// 字体对齐方式;
        paint.setTextSize(30);// 字体大小
        paint.setTypeface(font);
        paint.setAntiAlias(true);// 抗锯齿
        paint.setStrokeWidth(4);

        // 计算文字长度
        float textLength = getTextViewLength(paint, DRAW_STR);
        float hight = getTextViewHight(paint, DRAW_STR);
        L.e("getTextViewLength:" + textLength + "," + angle + "," + process + ","
                + hight);
        boolean flag = false;
        paint.setStyle(Style.STROKE);
        path.reset();
        // Straight case: a horizontal segment centered on x = 300 and exactly textLength long,
        // e.g. 200 px of text runs from x=200 to x=400 at y=300.
        if (angle == 0) {
            float start_x = 300 - textLength / 2;
            float start_y = 300;
            float stop_x = 300 + textLength / 2;
            float stop_y = 300;
            path.moveTo(start_x, start_y);
            path.lineTo(stop_x, stop_y);
        } else {
            // 圆弧的周长 = 文字的长度； 2 * pi * R * X/360 = O;
            double R = (360 * 1.00f * textLength)
                    / (2 * Math.abs(angle) * Math.PI);

            // R makes the arc length equal the text length: textLength 300 and angle 90 give R =
            // 108000 / (180π) ≈ 191, and a 90° arc of that radius is 300 px long.
            if (angle > 0) {
                // The oval's top touches (300, 300); 270° is the top in Canvas angles, so the arc
                // is centered there and runs clockwise from left to right, forming a dome.
                float startAngle = 270 - Math.abs(angle) / 2;
                float sweepAngle = Math.abs(angle);
                oval = new RectF(300 - (float) R, 300, 300 + (float) R,
                        300 + 2 * (float) R);
                path.addArc(oval, startAngle, sweepAngle);
            } else {
                // The oval's bottom touches (300, 300); the arc is centered on 90°, the bottom,
                // but clockwise there runs right to left, so the path is mirrored about x=300 so
                // the text reads left to right as a bowl.
                float startAngle = 90 - Math.abs(angle) / 2;
                float sweepAngle = Math.abs(angle);
                oval = new RectF(300 - (float) R, 300 - 2 * (float) R, 300 + (float) R,
                        300);
                path.addArc(oval, startAngle, sweepAngle);
                matrix.reset();
                matrix.postScale(-1, 1, 300, 300);
                path.transform(matrix);
            }
        }
        if (flag) {
            canvas.scale(-1, 1, 300, 300);
        }
        paint.setStyle(Style.FILL);
        // With zero offsets the text sits on the path itself; because the path length equals the
        // text length, the string spans the path end to end.
        canvas.drawTextOnPath(DRAW_STR, path, 0, 0, paint);
        if (flag) {
            canvas.scale(-1, 1, 300, 300);
        }

        canvas.save(Canvas.ALL_SAVE_FLAG);

        // 恢复
        canvas.restore();
    }

    /**
     * Allocates the buffer once, sized from the first bitmap: 600×600 = 360000 ints.
     */
    private void initBitmap(Bitmap tartgetbitmap) {
        if (pixels == null) {
            pixels = new int[tartgetbitmap.getWidth() * tartgetbitmap.getHeight()];
        }
        if (tartgetbitmap != null && !tartgetbitmap.isRecycled()) {
            tartgetbitmap.setPixels(pixels, 0, tartgetbitmap.getWidth(), 0, 0, tartgetbitmap.getWidth(),
                    tartgetbitmap.getHeight());
        }
    }

    /**
     * Advance width in pixels of the whole string, using the paint's current typeface and size.
     */
    public static float getTextViewLength(Paint paint, String str) {
        return paint.measureText(str);
    }

    /**
     * Height of the tight glyph bounds, so it depends on the actual characters rather than the
     * font's line height.
     */
    public static float getTextViewHight(Paint paint, String str) {
        paint.getTextBounds(str, 0, str.length(), bounds);
        return bounds.bottom - bounds.top;
    }
}
