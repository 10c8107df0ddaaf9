/*
 * ImageView that clips its picture to a rounded rectangle around the area the image actually
 * covers, so the corners follow the scaled image rather than the whole view.
 */
package cn.qz.q.avatar.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * @ClassName ZQImageViewRoundOval
 * @Description 圆角图片：绘制时把图片裁成圆角矩形
 */

public class ZQImageViewRoundOval extends ImageView {
    private static final float RADIUS_DP = 8f;// 圆角半径(dp)
    private final float radius;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public ZQImageViewRoundOval(Context context) {
        super(context);
        // 8 dp in pixels; at density 2 the radius is 16 px.
        radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (d == null) {
            // Without a drawable there is nothing to clip, so the plain ImageView drawing runs.
            super.onDraw(canvas);
            return;
        }
        // 图片实际绘制的区域（图片矩阵 + 内边距），再限制在内容区内
        rect.set(d.getBounds());
        // The image matrix holds the scale type's scaling and offset; mapping the drawable bounds
        // through it gives where the image lands.
        getImageMatrix().mapRect(rect);
        // ImageView draws shifted by the left and top padding, so the rectangle is moved the same
        // way.
        rect.offset(getPaddingLeft(), getPaddingTop());
        if (!rect.intersect(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom())) {
            // When the image lies entirely outside the content area nothing is drawn.
            return;
        }
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Restoring to the saved count removes the clip so later drawing on this canvas is
        // unaffected.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
