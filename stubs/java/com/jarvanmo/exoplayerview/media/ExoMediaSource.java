// Stand-in for the ExoPlayerView library's ExoMediaSource (not served by Maven Central): something
// an ExoVideoView can play.
package com.jarvanmo.exoplayerview.media;

public interface ExoMediaSource {
    String url();
}
