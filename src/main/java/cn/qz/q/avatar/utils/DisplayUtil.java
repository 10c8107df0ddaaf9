/*
 * Converts a dp value to whole pixels by the display density, rounding to the nearest pixel.
 */
package cn.qz.q.avatar.utils;

import android.content.Context;

public class DisplayUtil {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
