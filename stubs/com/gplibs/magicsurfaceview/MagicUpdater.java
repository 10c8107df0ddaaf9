// Stand-in for the gplibs MagicSurfaceView library (not served by any registry): base of its updaters
// (MagicSurfaceModelUpdater, MagicMultiSurfaceUpdater); it only keeps the listeners, the stand-in renderer runs no animation.
package com.gplibs.magicsurfaceview;

import java.util.ArrayList;
import java.util.List;

public abstract class MagicUpdater {

    private final List<MagicUpdaterListener> listeners = new ArrayList<>();

    public MagicUpdater() {
    }

    public void addListener(MagicUpdaterListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    void notifyStart() {
        for (MagicUpdaterListener l : new ArrayList<>(listeners)) {
            l.onStart();
        }
    }

    void notifyStop() {
        for (MagicUpdaterListener l : new ArrayList<>(listeners)) {
            l.onStop();
        }
    }
}
