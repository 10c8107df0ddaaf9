/*
 * Sets up process-wide state when the app starts: it keeps a static reference to itself, sets
 * L.isDebug from the debuggable flag, initializes the image loader and loads the asset table
 * xml/imginfo.txt into AssetUtils. Other code reaches these through getAppContext and getILoader,
 * which only return values once onCreate has run.
 */
package cn.qz.q.avatar.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import cn.qz.q.avatar.utils.AssetUtils;
import cn.qz.q.avatar.utils.L;
import cn.qz.q.avatar.utils.Utils;

import com.hss01248.image.ImageLoader;
import com.hss01248.image.interfaces.ILoader;

/**
 * @ClassName BaseApplication
 * @Description 应用入口：调试开关、图片加载器、部件位置表
 */

public class BaseApplication extends Application {
    /**
     * 资源是否加密（这里的资源是明文，不用解密）
     */
    public static boolean isDec = false;

    private static BaseApplication instance;
    private ILoader iLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so that code started later in onCreate can already use
        // getAppContext.
        instance = this;
        L.isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        iLoader = ImageLoader.init(this);
        // 读取部件位置表
        try {
            AssetUtils.setImgInfoMap(new AssetUtils(this, Utils.getRootPath(this)).getArrayMapFromAssets(this, "xml/imginfo.txt"));
        } catch (Exception e) {
            L.e("BaseApplication", "imginfo: " + e);
        }
    }

    public static BaseApplication getAppContext() {
        // Null until onCreate runs.
        return instance;
    }

    public ILoader getILoader() {
        return iLoader;
    }
}
