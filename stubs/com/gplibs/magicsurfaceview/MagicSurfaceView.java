// Stand-in for the gplibs MagicSurfaceView library (not served by any registry): the OpenGL renderer is
// not available, so a render ends at once: the updater's listeners hear onStart() then onStop().
package com.gplibs.magicsurfaceview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MagicSurfaceView extends View {

    private Object current;

    public MagicSurfaceView(Context context) {
        super(context);
    }

    public MagicSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void render(MagicSurface surface) {
        current = surface;
        run(surface.getModelUpdater());
    }

    public void render(MagicMultiSurface surface) {
        current = surface;
        run(surface.getUpdater());
    }

    private static void run(MagicUpdater updater) {
        if (updater != null) {
            updater.notifyStart();
            updater.notifyStop();
        }
    }

    /** Drops the surface last rendered. */
    public void release() {
        current = null;
    }
}
