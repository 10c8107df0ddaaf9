// Stand-in for the gplibs MagicSurfaceView library (not served by any registry): a view cut into
// rows x cols pieces, with its updater.
package com.gplibs.magicsurfaceview;

import android.view.View;

public class MagicMultiSurface {

    private final View view;
    private final int rows;
    private final int cols;
    private MagicMultiSurfaceUpdater updater;

    public MagicMultiSurface(View view, int rows, int cols) {
        this.view = view;
        this.rows = rows;
        this.cols = cols;
    }

    public MagicMultiSurface setUpdater(MagicMultiSurfaceUpdater updater) {
        this.updater = updater;
        return this;
    }

    MagicMultiSurfaceUpdater getUpdater() {
        return updater;
    }
}
