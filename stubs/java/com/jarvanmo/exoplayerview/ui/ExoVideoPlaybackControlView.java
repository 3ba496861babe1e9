// Stand-in for the ExoPlayerView library's ExoVideoPlaybackControlView (not served by Maven Central):
// only its listener types are used; the controls themselves come with ExoVideoView here.
package com.jarvanmo.exoplayerview.ui;

import android.view.View;

public final class ExoVideoPlaybackControlView {

    private ExoVideoPlaybackControlView() {
    }

    public interface OrientationListener {
        void onOrientationChange(int orientation);
    }

    public interface ExoClickListener {
        boolean onClick(View view, boolean isPortrait);
    }
}
