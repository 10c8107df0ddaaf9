/*
 * Draws an HSV palette into a bitmap sized to the view and reports the colour under the finger as
 * an RGB list. onSizeChanged fills the bitmap pixel by pixel through colorAt; onTouchEvent turns
 * each down or move into select, which moves the mark, updates selColor and calls the listener;
 * onDraw paints the bitmap and the ring. The mark starts where locate places the initial colour
 * and afterwards follows the finger.
 */
package cn.qz.q.avatar.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import cn.qz.q.avatar.interfaces.OnSelectColorChange;
import cn.qz.q.avatar.utils.L;

import java.util.Arrays;
import java.util.List;

/**
 * 调色板：横向是色相，纵向从亮（白）到纯色再到暗（黑）。
 * 手指按下、移动时把手指下的颜色（r, g, b 0..255）回调给 OnSelectColorChange。
 * 画出来的颜色和回调的颜色都由 colorAt(x, y) 算出，两者一致。
 */
public class ColorPickerView extends View {

    private static final String TAG = "ColorPickerView";

    // 按 scale 算默认大小（Dia_col 放在 222x200 的格子里，scale = ZoomW(1) * 1.2）
    private static final int BASE_W = 185;
    private static final int BASE_H = 167;

    private final double scale;
    private final Object extra; // 调用处总是传 null，只保存
    private final OnSelectColorChange onSelectColorChange;

    private Bitmap palette; // 调色板图
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int selColor; // 当前颜色
    private float markX = -1, markY = -1; // 标记位置（-1 表示按 selColor 找位置）
    private int lastReport = 0;
    private boolean hasReport = false;

    public ColorPickerView(Context context, int initColor, double scale, Object extra,
                           OnSelectColorChange onSelectColorChange) {
        super(context);
        // Forces full opacity, matching every palette colour, which colorAt always builds with
        // alpha 255.
        this.selColor = initColor | 0xFF000000;
        // Zero or negative scale falls back to 1 so the wished size never collapses to 0.
        this.scale = scale > 0 ? scale : 1;
        this.extra = extra;
        this.onSelectColorChange = onSelectColorChange;
        markPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the scaled base size unless the parent forces or caps it; with scale 2
        // the wish is 370 by 334.
        int w = resolveSize((int) (BASE_W * scale), widthMeasureSpec);
        int h = resolveSize((int) (BASE_H * scale), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The old bitmap is recycled first so a resize does not keep two full-size bitmaps alive.
        if (palette != null) {
            palette.recycle();
            palette = null;
        }
        if (w <= 0 || h <= 0) {
            return;
        }
        // One int per pixel: a 222 by 200 view needs 44,400 entries.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = colorAt(x, y, w, h);
            }
        }
        palette = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        // The mark is placed from selColor only while no touch has set it; after a touch the old
        // coordinates are kept.
        if (markX < 0 || markY < 0) {
            locate(selColor, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (palette != null) {
            canvas.drawBitmap(palette, 0, 0, bitmapPaint);
        }
        // Ring radius is a twentieth of the shorter side but at least 4; for 222 by 200 it is 10,
        // the stroke 10/3 and the white ring 20/3.
        if (markX >= 0 && markY >= 0) {
            // 当前颜色的标记：黑白两个圈，亮暗背景上都看得见
            float r = Math.max(4, Math.min(getWidth(), getHeight()) / 20f);
            markPaint.setStrokeWidth(Math.max(1, r / 3));
            markPaint.setColor(Color.BLACK);
            canvas.drawCircle(markX, markY, r, markPaint);
            markPaint.setColor(Color.WHITE);
            canvas.drawCircle(markX, markY, r - markPaint.getStrokeWidth(), markPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag; the flag is cleared again on
                // up or cancel.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // force is true on down so every new touch reports, even when it lands on the last
                // reported colour.
                select(event.getX(), event.getY(), w, h, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                select(event.getX(), event.getY(), w, h, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
        }
        // Other actions are consumed too so the view keeps receiving the gesture.
        return true;
    }

    /**
     * 取 (x, y) 处的颜色并回调
     */
    private void select(float fx, float fy, int w, int h, boolean force) {
        // Touches outside the view are clamped to the nearest edge pixel, so dragging off the side
        // keeps selecting edge colours.
        int x = clamp(Math.round(fx), 0, w - 1);
        int y = clamp(Math.round(fy), 0, h - 1);
        markX = x;
        markY = y;
        selColor = colorAt(x, y, w, h);
        invalidate();
        // During a move the listener only fires when the colour actually changes.
        if (!force && hasReport && lastReport == selColor) {
            return;
        }
        lastReport = selColor;
        hasReport = true;
        if (onSelectColorChange != null) {
            // Alpha is dropped; the listener receives r, g and b, each in 0..255.
            List<Integer> color = Arrays.asList(Color.red(selColor), Color.green(selColor), Color.blue(selColor));
            L.e(TAG, "color:" + color);
            onSelectColorChange.setColorChange(color, onSelectColorChange.getSenceValue());
        }
    }

    /**
     * 调色板在 (x, y) 处的颜色：横向色相 0..360，纵向上半从白到纯色，下半从纯色到黑
     */
    static int colorAt(int x, int y, int w, int h) {
        // Both ends are inclusive: x = w - 1 gives hue 360, which hsv wraps to 0, so the right
        // edge is red again; with w = 185 the middle x = 92 gives hue 180. A width or height of 1
        // avoids dividing by zero.
        float hue = w > 1 ? 360f * x / (w - 1) : 0;
        float t = h > 1 ? (float) y / (h - 1) : 0;
        float s, v;
        // For h = 167, y = 0 gives white, y = 83 (t = 0.5) the pure colour and y = 166 black.
        if (t < 0.5f) {
            s = t * 2;
            v = 1;
        } else {
            s = 1;
            v = 1 - (t - 0.5f) * 2;
        }
        return hsv(hue, s, v);
    }

    /**
     * HSV 转 ARGB（自己算，不依赖本地实现）
     */
    private static int hsv(float hue, float s, float v) {
        if (hue >= 360) {
            hue = 0;
        }
        float c = v * s;
        float hp = hue / 60f;
        // Hexagon conversion: with hue 180, s = 1 and v = 1 we get c = 1, hp = 3 and xx = 1, so
        // case 3 yields r = 0, g = b = 255 (cyan).
        float xx = c * (1 - Math.abs(hp % 2 - 1));
        float r = 0, g = 0, b = 0;
        switch ((int) hp) {
            case 0: r = c; g = xx; break;
            case 1: r = xx; g = c; break;
            case 2: g = c; b = xx; break;
            case 3: g = xx; b = c; break;
            case 4: r = xx; b = c; break;
            // Covers sector 5; hue is below 360 here, so hp stays under 6.
            default: r = c; b = xx; break;
        }
        // m raises every channel by the same amount so the largest one reaches v.
        float m = v - c;
        return Color.argb(255, to255(r + m), to255(g + m), to255(b + m));
    }

    private static int to255(float f) {
        return clamp(Math.round(f * 255), 0, 255);
    }

    private static int clamp(int v, int min, int max) {
        return v < min ? min : (v > max ? max : v);
    }

    /**
     * 按初始颜色找标记的位置
     */
    private void locate(int color, int w, int h) {
        // Inverts colorAt: hue from the largest channel, then a row from s in the upper half or
        // from v in the lower half.
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        float v = max / 255f;
        float s = max == 0 ? 0 : (max - min) / (float) max;
        float hue = 0;
        if (max != min) {
            float d = max - min;
            if (max == r) {
                // For pure red (255, 0, 0) d = 255 and hue = 0, so the mark starts at x = 0; the %
                // 6 and the later +360 keep hue within 0..360.
                hue = 60 * (((g - b) / d) % 6);
            } else if (max == g) {
                hue = 60 * ((b - r) / d + 2);
            } else {
                hue = 60 * ((r - g) / d + 4);
            }
            if (hue < 0) {
                hue += 360;
            }
        }
        // 亮色在上半（s 决定），暗色在下半（v 决定）
        float t = v >= 1f ? s / 2 : 0.5f + (1 - v) / 2;
        // Only a colour with a 255 channel (v = 1) goes in the upper half: (255, 128, 128) has s ≈
        // 0.498 and t ≈ 0.249, while (128, 0, 0) has v ≈ 0.502 and t ≈ 0.749.
        markX = w > 1 ? hue / 360f * (w - 1) : 0;
        markY = h > 1 ? t * (h - 1) : 0;
    }
}
