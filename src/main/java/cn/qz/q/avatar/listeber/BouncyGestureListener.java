/*
 * Gesture listener that copies horizontal drags and flings onto a HorizontalScrollView while
 * leaving the events unconsumed.
 */
package cn.qz.q.avatar.listeber;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * @ClassName BouncyGestureListener
 * @Description 拖动ViewPager时让上方的标签栏跟着滚动；返回false，ViewPager照常翻页。
 * 只收到MOVE事件，第一个事件可能为null
 */

public class BouncyGestureListener extends GestureDetector.SimpleOnGestureListener {
    private HorizontalScrollView scrollView;

    public BouncyGestureListener(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (scrollView != null) {
            // distanceX is the previous x minus the current x, so a leftward finger move is
            // positive and scrolls the bar right, in step with the content; vertical movement is
            // ignored.
            scrollView.scrollBy((int) distanceX, 0);
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (scrollView != null) {
            // Fling velocity is positive for a rightward swipe, the opposite sign of scroll
            // distance, hence the negation.
            scrollView.fling(-(int) velocityX);
        }
        return false;
    }
}
