package cn.qz.q.avatar.ui.updater;

import com.gplibs.magicsurfaceview.MagicMultiSurfaceUpdater;

/**
 * @ClassName MultiScrapUpdater
 * @Description 碎片显示/隐藏动画的设置（渲染器为替身，不做顶点计算）
 */

public class MultiScrapUpdater extends MagicMultiSurfaceUpdater {
    protected final boolean isHide;
    protected final int direction;

    /**
     * @param isHide    true 隐藏，false 显示
     * @param direction 方向，见 Direction
     */
    public MultiScrapUpdater(boolean isHide, int direction) {
        this.isHide = isHide;
        this.direction = direction;
    }
}
