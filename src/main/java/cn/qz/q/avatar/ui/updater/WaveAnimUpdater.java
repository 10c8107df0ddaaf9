package cn.qz.q.avatar.ui.updater;

import com.gplibs.magicsurfaceview.MagicSurfaceModelUpdater;

/**
 * @ClassName WaveAnimUpdater
 * @Description 波浪显示/隐藏动画的设置（渲染器为替身，不做顶点计算）
 */

public class WaveAnimUpdater extends MagicSurfaceModelUpdater {
    protected final boolean isHide;
    protected final int direction;
    protected final boolean option;

    /**
     * @param isHide    true 隐藏，false 显示
     * @param direction 方向，见 Direction
     * @param option    第三个开关，原样保存
     */
    public WaveAnimUpdater(boolean isHide, int direction, boolean option) {
        this.isHide = isHide;
        this.direction = direction;
        this.option = option;
    }
}
