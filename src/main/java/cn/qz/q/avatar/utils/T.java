/*
 * L.isDebug is read on each call, so switching it at run time affects the very next toast; while
 * it is off, context and message go unused.
 */
package cn.qz.q.avatar.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 调试用Toast，只在 L.isDebug 打开时显示
 */
public class T {

    public static void showShort(Context context, CharSequence message) {
        if (L.isDebug)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
