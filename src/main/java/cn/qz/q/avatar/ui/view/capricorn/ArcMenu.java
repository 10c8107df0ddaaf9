/*
 * Lays out a trigger button in the centre of the view and, when expanded, places the added items
 * on an arc around it. Expanding or collapsing switches item visibility and lays them out;
 * positions come from computeCenters, which combines the span from setDegrees, the axis from
 * setGravityDegree, the area from setMove and the view's own translation. Each setter calls
 * requestLayout so a change takes effect on the next layout pass. Trigger clicks run the
 * onArcLayoutClick callback and then toggle the state; item clicks run their listener and then
 * collapse.
 */
package cn.qz.q.avatar.ui.view.capricorn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.qz.q.avatar.utils.DisplayUtil;
import cn.qz.q.avatar.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆形菜单（“更多”按钮）：中间一个触发按钮，点一下在它周围的一段圆弧上展开子项，再点收起。
 * 点子项先执行子项的监听，再收起菜单。
 * <p>
 * 角度和 capricorn 的 ArcLayout 一样：0 度向右，90 度向下（屏幕坐标）。
 * setDegrees 给出圆弧的起止角度（决定圆弧张开多大）和子项大小；setGravityDegree 把圆弧转到
 * 指向所在区域（setMove 给的大小）的里面：圆弧的中线和水平线成 gravityDegree 度，
 * 朝区域中心那一侧（触发按钮在右上角时就是向左下）。展开的子项都放在区域之内，
 * 且在本 View 的范围之内（这样才看得见、点得到），子项之间不重叠；放不下时把圆弧再张开一些，
 * 还不行就把中线左右稍偏几度（每次 5 度，最多 45 度）。
 * <p>
 * 收起时子项是 GONE，本 View 不可点击，触摸会穿过去交给下面的 View。
 */
public class ArcMenu extends ViewGroup {

    private static final String TAG = "ArcMenu";

    /**
     * 点击触发按钮的回调
     */
    public interface onArcLayoutClick {
        void onClick();
    }

    private static final int TRIGGER_SIZE_DP = 60; // 触发按钮的直径（MengActivity 的 arcRadius 为 30dp）
    private static final int GAP_DP = 4;            // 子项之间、子项和触发按钮之间的空隙

    /**
     * Always the first child, centred in onLayout; items are kept separately in insertion order,
     * which is also their order along the arc.
     */
    private final ImageView trigger;
    private final List<View> items = new ArrayList<View>();
    private onArcLayoutClick onClick;

    /**
     * The default arc spans 90 degrees; only the difference between the two angles is used, not
     * their absolute direction.
     */
    private float fromDegrees = 270;
    private float toDegrees = 360;
    private int childSize;
    private float gravityDegree = 45;
    /**
     * 0 means no area was set, in which case computeCenters uses the view's own size.
     */
    private int moveW, moveH; // 菜单所在区域的大小
    private final int triggerSize;
    private final int gap;

    private boolean expanded = false;

    public ArcMenu(Context context) {
        super(context);
        // The group itself takes no clicks; only the trigger and the items do.
        setClickable(false);
        setFocusable(false);
        triggerSize = DisplayUtil.dip2px(context, TRIGGER_SIZE_DP);
        childSize = DisplayUtil.dip2px(context, 44);
        gap = DisplayUtil.dip2px(context, GAP_DP);

        trigger = new ImageView(context);
        trigger.setScaleType(ImageView.ScaleType.FIT_XY);
        trigger.setImageDrawable(new MoreDrawable());
        trigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onClick();
                }
                switchState();
            }
        });
        addView(trigger);
    }

    public void setOnClick(onArcLayoutClick onClick) {
        this.onClick = onClick;
    }

    /**
     * 添加子项，点击时先执行 listener，再收起菜单
     */
    public void addItem(View item, final View.OnClickListener listener) {
        // Matches the current state, so an item added while open appears right away.
        item.setVisibility(expanded ? View.VISIBLE : View.GONE);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                setExpanded(false);
            }
        });
        items.add(item);
        addView(item);
    }

    /**
     * 圆弧的起止角度和子项大小（dp）
     */
    public void setDegrees(float fromDegrees, float toDegrees, int childSizeDp) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.childSize = DisplayUtil.dip2px(getContext(), childSizeDp);
        requestLayout();
    }

    /**
     * 圆弧中线和水平线的夹角，圆弧朝区域里面
     */
    public void setGravityDegree(float gravityDegree) {
        this.gravityDegree = gravityDegree;
        requestLayout();
    }

    /**
     * 菜单所在区域的大小，展开的子项不出这个区域
     */
    public void setMove(int w, int h) {
        this.moveW = w;
        this.moveH = h;
        requestLayout();
    }

    private void switchState() {
        setExpanded(!expanded);
    }

    private void setExpanded(boolean expand) {
        expanded = expand;
        L.e(TAG, "expanded:" + expand);
        for (View item : items) {
            item.setVisibility(expand ? View.VISIBLE : View.GONE);
        }
        // Items that were GONE were skipped by onMeasure, so layoutItems measures them before
        // placing them.
        if (expand && getWidth() > 0 && getHeight() > 0) {
            // 马上摆好，不等下一次布局
            layoutItems(getWidth(), getHeight());
        }
        // Still requested so the next pass lays everything out from measured sizes.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wants the area size but never less than the trigger; with no area set it is just the
        // trigger's 60 dp.
        int w = resolveSize(Math.max(moveW, triggerSize), widthMeasureSpec);
        int h = resolveSize(Math.max(moveH, triggerSize), heightMeasureSpec);
        setMeasuredDimension(w, h);
        int ts = MeasureSpec.makeMeasureSpec(triggerSize, MeasureSpec.EXACTLY);
        trigger.measure(ts, ts);
        int cs = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
        for (View item : items) {
            // Hidden items are not measured here; layoutItems measures them later when needed.
            if (item.getVisibility() != View.GONE) {
                item.measure(cs, cs);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        int cx = w / 2;
        int cy = h / 2;
        // Right and bottom are computed as left plus size rather than cx + triggerSize / 2, so an
        // odd size such as 165 px stays 165 px wide after integer halving.
        trigger.layout(cx - triggerSize / 2, cy - triggerSize / 2,
                cx - triggerSize / 2 + triggerSize, cy - triggerSize / 2 + triggerSize);
        // Collapsed items are GONE and are not positioned.
        if (expanded) {
            layoutItems(w, h);
        }
    }

    /**
     * 把子项摆到圆弧上
     */
    private void layoutItems(int w, int h) {
        float[][] centers = computeCenters(w, h);
        int cs = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < items.size(); i++) {
            View item = items.get(i);
            if (item.getMeasuredWidth() != childSize || item.getMeasuredHeight() != childSize) {
                item.measure(cs, cs);
            }
            // Centres are floats; rounding only the corner keeps each item exactly childSize
            // square.
            int left = Math.round(centers[i][0] - childSize / 2f);
            int top = Math.round(centers[i][1] - childSize / 2f);
            item.layout(left, top, left + childSize, top + childSize);
        }
    }

    /**
     * 算每个子项的中心（本 View 的坐标）
     */
    private float[][] computeCenters(int w, int h) {
        int n = items.size();
        float[][] centers = new float[n][2];
        if (n == 0) {
            return centers;
        }
        // Integer halves as in onLayout, so the arc centre coincides with the trigger centre.
        float cx = w / 2; // 和触发按钮的中心一致
        float cy = h / 2;

        // 所在区域（没平移时本 View 就在区域上），换到本 View 的坐标，再和本 View 的范围取交集
        float areaL = -getTranslationX();
        // When the view is translated by (tx, ty) the area starts at (-tx, -ty) in view
        // coordinates; with no translation it is the view itself.
        float areaT = -getTranslationY();
        float areaR = areaL + (moveW > 0 ? moveW : w);
        float areaB = areaT + (moveH > 0 ? moveH : h);
        float half = childSize / 2f;
        // Shrinking by half an item means any centre inside box keeps the whole item inside both
        // the area and the view; for w = 600 and a 121 px item, box runs from 60.5 to 539.5.
        RectF box = new RectF(Math.max(areaL, 0) + half, Math.max(areaT, 0) + half,
                Math.min(areaR, w) - half, Math.min(areaB, h) - half);
        // An area narrower than one item collapses that side to its midpoint instead of leaving an
        // inverted box.
        if (box.left > box.right) {
            box.left = box.right = (box.left + box.right) / 2;
        }
        if (box.top > box.bottom) {
            box.top = box.bottom = (box.top + box.bottom) / 2;
        }

        // 圆弧中线：和水平线成 gravityDegree 度，朝区域中心那一侧
        double sx = cx >= (areaL + areaR) / 2 ? -1 : 1;
        double sy = cy >= (areaT + areaB) / 2 ? -1 : 1;
        double g = Math.toRadians(gravityDegree);
        // A trigger at or right of the area centre makes the arc point left, and one at or below
        // it makes the arc point up. For gravityDegree 45 with the trigger top right, sx = -1 and
        // sy = 1, so atan2(0.707, -0.707) gives 135 degrees, down and to the left.
        double axis = Math.toDegrees(Math.atan2(sy * Math.sin(g), sx * Math.cos(g)));

        // A span larger than a full turn is capped at 360.
        float span = Math.min(Math.abs(toDegrees - fromDegrees), 360);
        // Smallest radius at which an item clears the trigger plus the gap.
        double rMin = triggerSize / 2f + half + gap;

        // 先按给定的方向和张角摆；放不下就把圆弧慢慢张开，再不行就把中线左右稍微偏一点
        double useAxis = axis;
        double useSpan = span;
        double useR = -1;
        search:
        for (int k = 0; k <= 18; k++) {
            // Integer arithmetic yields offsets 0, +5, -5, +10, -10 and so on, ending at -45 for k
            // = 18, so the given axis is tried first and then alternately further out.
            double ax = axis + (k + 1) / 2 * 5 * (k % 2 == 1 ? 1 : -1);
            for (double s = span; s <= 360; s += 5) {
                double step = stepOf(s, n);
                double rNeed = rMin;
                if (n > 1) {
                    // Neighbours are step degrees apart, so their centres are 2 r sin(step / 2)
                    // apart, which must reach childSize + gap; with three items over 90 degrees
                    // (step 45) and childSize + gap = 132 px, r must be at least about 172.5.
                    rNeed = Math.max(rMin, (childSize + gap) / (2 * Math.sin(Math.toRadians(step) / 2)));
                }
                double rMax = Double.MAX_VALUE;
                for (int i = 0; i < n; i++) {
                    // The tightest box edge over all item directions limits the radius.
                    rMax = Math.min(rMax, rayLength(cx, cy, angleOf(ax, s, step, i, n), box));
                }
                if (rNeed <= rMax) {
                    useAxis = ax;
                    useSpan = s;
                    // Up to 20 % beyond the needed radius, but never past the box.
                    useR = Math.min(rMax, rNeed * 1.2); // 有地方就松一点
                    break search;
                }
                // With one item the span does not matter, so widening is skipped and the next axis
                // is tried.
                if (n == 1) {
                    break;
                }
            }
        }
        if (useR < 0) {
            // 放不下：按原来的方向和张角，半径尽量大，最后再夹到区域里
            double rMax = Double.MAX_VALUE;
            for (int i = 0; i < n; i++) {
                rMax = Math.min(rMax, rayLength(cx, cy, angleOf(axis, span, stepOf(span, n), i, n), box));
            }
            // rMax can be negative when the trigger centre lies outside box in some direction; the
            // radius is then 0 and the items start at the trigger centre before the clamp below.
            useR = Math.max(rMax, 0);
        }
        L.e(TAG, "axis:" + useAxis + ",span:" + useSpan + ",radius:" + useR);

        double step = stepOf(useSpan, n);
        for (int i = 0; i < n; i++) {
            double a = Math.toRadians(angleOf(useAxis, useSpan, step, i, n));
            float x = (float) (cx + useR * Math.cos(a));
            float y = (float) (cy + useR * Math.sin(a));
            // The final clamp keeps every centre inside box, the fallback case included.
            centers[i][0] = Math.max(box.left, Math.min(box.right, x));
            centers[i][1] = Math.max(box.top, Math.min(box.bottom, y));
        }
        return centers;
    }

    private static double stepOf(double span, int n) {
        if (n <= 1) {
            return 0;
        }
        // A full circle divides by n so the last item does not land on the first; a partial arc
        // divides by n - 1 to put items at both ends. Span 90 with n = 3 gives 45, span 360 with n
        // = 4 gives 90.
        return span >= 360 ? span / n : span / (n - 1);
    }

    private static double angleOf(double axis, double span, double step, int i, int n) {
        if (n <= 1) {
            return axis;
        }
        // A partial arc is centred on the axis, so span 90 gives axis - 45, axis and axis + 45; a
        // full circle starts at the axis itself.
        double start = span >= 360 ? axis : axis - span / 2;
        return start + step * i;
    }

    /**
     * 从 (cx, cy) 沿 degrees 方向走多远还在 box 里
     */
    private static double rayLength(float cx, float cy, double degrees, RectF box) {
        double a = Math.toRadians(degrees);
        double dx = Math.cos(a);
        double dy = Math.sin(a);
        double len = Double.MAX_VALUE;
        // Near-zero components are skipped to avoid dividing by zero, and the smaller of the
        // horizontal and vertical limits wins; from cx = 300 at 0 degrees with box.right = 539.5
        // the length is 239.5, and a start outside the box gives a negative length.
        if (dx > 1e-6) {
            len = Math.min(len, (box.right - cx) / dx);
        } else if (dx < -1e-6) {
            len = Math.min(len, (box.left - cx) / dx);
        }
        if (dy > 1e-6) {
            len = Math.min(len, (box.bottom - cy) / dy);
        } else if (dy < -1e-6) {
            len = Math.min(len, (box.top - cy) / dy);
        }
        return len;
    }

    /**
     * 收起时自己不吃触摸，交给下面的脸
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches no child takes pass to views below; the trigger and visible
        // items still get their clicks through normal child dispatch.
        return false;
    }

    /**
     * 触发按钮的占位图：圆形底，三个白点（“更多”）
     */
    private static class MoreDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // Sizes follow the bounds: for a 165 px trigger r = 82.5, each dot has radius about
            // 11.8 and the outer dots sit 33 px from the centre.
            float r = Math.min(b.width(), b.height()) / 2f;
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFF7043);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(Color.WHITE);
            float dot = r / 7;
            canvas.drawCircle(cx - r / 2.5f, cy, dot, paint);
            canvas.drawCircle(cx, cy, dot, paint);
            canvas.drawCircle(cx + r / 2.5f, cy, dot, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // The filter sits on the shared paint, so it applies to both the circle and the dots.
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners outside the circle stay transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
