/*
 * Base fragment that remembers a root view and finds child views inside it, optionally sending
 * their clicks to the fragment itself. $(View) has to be called first; until then every lookup
 * returns null.
 */
package cn.qz.q.avatar.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * @ClassName BaseFragment
 * @Description Fragment基类
 */

public class BaseFragment extends Fragment {
    private View rootView;

    /**
     * 记住根布局，之后 $(id) 在其中查找
     */
    protected void $(View root) {
        this.rootView = root;
    }

    protected <T extends View> T $(int id) {
        return $(id, false);
    }

    /**
     * 查找控件，click为true时由本Fragment（需实现View.OnClickListener）处理点击
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id, boolean click) {
        if (rootView == null) {
            return null;
        }
        T view = (T) rootView.findViewById(id);
        // Clicks are only wired when the fragment implements View.OnClickListener; otherwise the
        // flag is ignored without error.
        if (click && view != null && this instanceof View.OnClickListener) {
            view.setOnClickListener((View.OnClickListener) this);
        }
        return view;
    }

    /**
     * support-v4 r7 的 Fragment 没有 getContext()
     */
    public Context getContext() {
        // Returns null while the fragment is not attached to an activity.
        return getActivity();
    }
}
