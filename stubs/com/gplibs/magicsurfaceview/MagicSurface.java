// Stand-in for the gplibs MagicSurfaceView library (not served by any registry): a single surface made
// from a view, with its grid settings and its model updater.
package com.gplibs.magicsurfaceview;

import android.view.View;

public class MagicSurface {

    private final View view;
    private int rows;
    private int cols;
    private boolean drawGrid;
    private MagicSurfaceModelUpdater modelUpdater;

    public MagicSurface(View view) {
        this.view = view;
    }

    public MagicSurface setGrid(int rowLineCount, int colLineCount) {
        this.rows = rowLineCount;
        this.cols = colLineCount;
        return this;
    }

    public MagicSurface drawGrid(boolean draw) {
        this.drawGrid = draw;
        return this;
    }

    public MagicSurface setModelUpdater(MagicSurfaceModelUpdater updater) {
        this.modelUpdater = updater;
        return this;
    }

    MagicSurfaceModelUpdater getModelUpdater() {
        return modelUpdater;
    }
}
