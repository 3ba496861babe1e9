// Stand-in for the ExoPlayerView library's SimpleMediaSource (not served by Maven Central): a media
// source given by its URL.
package com.jarvanmo.exoplayerview.media;

public class SimpleMediaSource implements ExoMediaSource {

    private final String url;

    public SimpleMediaSource(String url) {
        this.url = url;
    }

    @Override
    public String url() {
        return url;
    }
}
