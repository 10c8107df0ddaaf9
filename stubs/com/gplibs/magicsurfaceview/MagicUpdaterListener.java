// Stand-in for the gplibs MagicSurfaceView library (not served by any registry): hears a transition start and stop.
package com.gplibs.magicsurfaceview;

public interface MagicUpdaterListener {
    void onStart();

    void onStop();
}
