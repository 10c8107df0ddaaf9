/*
 * Base activity adding a generic $(id) view lookup.
 */
package cn.qz.q.avatar.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * @ClassName BaseActivity
 * @Description Activity基类
 */

public class BaseActivity extends FragmentActivity {

    /**
     * 查找控件
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        // Unchecked cast: requesting the wrong view type fails with ClassCastException at the
        // caller.
        return (T) findViewById(id);
    }
}
