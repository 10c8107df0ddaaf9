// Stand-in for the gplibs MagicSurfaceView library (not served by any registry): the updater that drives
// a MagicMultiSurface; the listeners are kept by MagicUpdater, the stand-in renderer runs no animation.
package com.gplibs.magicsurfaceview;

public abstract class MagicMultiSurfaceUpdater extends MagicUpdater {
}
