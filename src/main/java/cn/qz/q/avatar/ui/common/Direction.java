/*
 * Integer constants for the four animation directions plus a helper telling vertical from
 * horizontal.
 */
package cn.qz.q.avatar.ui.common;

/**
 * @ClassName Direction
 * @Description 动画方向
 */

public class Direction {
    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    /**
     * 是否竖直方向（上/下）
     */
    public static boolean isVertical(int direction) {
        // Any other value, including unknown ones, counts as horizontal.
        return direction == TOP || direction == BOTTOM;
    }
}
