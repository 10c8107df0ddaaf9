package cn.qz.q.avatar.interfaces;

import java.util.List;

/**
 * 颜色选择回调
 */
public interface OnSelectColorChange {
    /**
     * 颜色改变
     */
    void setColorChange(List<Integer> color, List<Integer> colorTo);

    /**
     * 当前颜色
     */
    List<Integer> getColorValue();

    /**
     * 当前颜色作用的部件
     */
    List<Integer> getSenceValue();
}
