/*
 * Wraps android.util.Log so that every method prints only while the static isDebug flag is true,
 * and does nothing otherwise. Overloads choose the tag: a fixed default, a class's fully qualified
 * name, or a string the caller gives.
 */
package cn.qz.q.avatar.utils;

import android.util.Log;

public class L {
    /**
     * Defaults to false, so nothing is logged until it is set.
     */
    public static boolean isDebug;// 是否需要打印bug，可以在application的onCreate函数里面初始化
    private static final String TAG = "H_Ble_Lib";

    // 下面四个是默认tag的函数
    public static void i(String msg) {
        if (isDebug)
            Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (isDebug)
            Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }

    public static void v(String msg) {
        if (isDebug)
            Log.v(TAG, msg);
    }

    /**
     * Tag is the fully qualified class name, e.g. cn.qz.q.avatar.utils.L.
     */
    public static void i(Class<?> clazz, String msg) {
        if (isDebug)
            Log.i(clazz.getName(), msg);
    }

    public static void d(Class<?> clazz, String msg) {
        if (isDebug)
            Log.i(clazz.getName(), msg);
    }

    public static void e(Class<?> clazz, String msg) {
        if (isDebug)
            Log.i(clazz.getName(), msg);
    }

    public static void v(Class<?> clazz, String msg) {
        if (isDebug)
            Log.i(clazz.getName(), msg);

    }

    /**
     * Uses the caller's tag exactly as given.
     */
    public static void i(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }
}
