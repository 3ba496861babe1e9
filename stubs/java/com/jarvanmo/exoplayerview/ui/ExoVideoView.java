// Stand-in for the ExoPlayerView library's ExoVideoView (not served by Maven Central): the platform
// VideoView with its MediaController and a back button, paused and released with the lifecycle of
// its owner. It has no full-screen toggle, so it never reports an orientation change.
package com.jarvanmo.exoplayerview.ui;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.jarvanmo.exoplayerview.media.ExoMediaSource;

public class ExoVideoView extends FrameLayout implements LifecycleObserver {

    private final VideoView videoView;
    private boolean portrait = true;
    private boolean resumePlaying;
    private ExoVideoPlaybackControlView.ExoClickListener backListener;

    public ExoVideoView(Context context) {
        this(context, null);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        MediaController controller = new MediaController(context);
        controller.setAnchorView(this);
        videoView.setMediaController(controller);
        TextView back = new TextView(context);
        back.setText("\u2190");
        back.setTextColor(Color.WHITE);
        back.setTextSize(24);
        back.setPadding(24, 12, 24, 12);
        back.setOnClickListener(v -> {
            if (backListener != null) backListener.onClick(v, portrait);
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    /** Pauses with the owner, resumes what was playing, and stops playback when it is destroyed. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        resumePlaying = videoView.isPlaying();
        videoView.pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        if (resumePlaying) videoView.start();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        videoView.stopPlayback();
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public void setOrientationListener(ExoVideoPlaybackControlView.OrientationListener listener) {
    }

    public void setBackListener(ExoVideoPlaybackControlView.ExoClickListener listener) {
        backListener = listener;
    }

    public void play(ExoMediaSource mediaSource, boolean playWhenReady) {
        if (mediaSource.url() == null) return;
        videoView.setVideoURI(Uri.parse(mediaSource.url()));
        if (playWhenReady) videoView.start();
    }
}
