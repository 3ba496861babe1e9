/*
 * Plays the video given by the "url" argument in a non-portrait player tied to this fragment's
 * lifecycle, and sends the player's back and orientation events to the host activity's back
 * navigation. initUI sets up the player, installs both listeners, and only then starts playback.
 * releaseUI does nothing.
 */
package com.michael.healthbox.ui.home.fragments.video

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import com.jarvanmo.exoplayerview.media.SimpleMediaSource
import com.jarvanmo.exoplayerview.ui.ExoVideoPlaybackControlView
import com.michael.healthbox.R
import com.michael.library.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_video.*

@Route(path = "/michael/app/fragment/home/video")
class VideoFragment: BaseFragment() {
    override fun initUI() {
        video.apply {
            this.setLifecycleOwner(this@VideoFragment)
        }
        video.apply {
            this.setPortrait(false)
        }

        // This is null when the fragment is opened without a "url" argument, and it is passed to
        // SimpleMediaSource unchecked.
        val url = arguments?.getString("url")

        val videoSource = SimpleMediaSource(url)

        video?.apply {
            setOrientationListener(object : ExoVideoPlaybackControlView.OrientationListener {
                override fun onOrientationChange(orientation: Int) {
                    // Only an orientation value of 0 leaves the screen, through the activity's
                    // back press. All other values are ignored.
                    if (orientation == 0) {
                        baseActivity().onBackPressed()
                    }
                }
            })
        }

        video?.apply {
            setBackListener(object : ExoVideoPlaybackControlView.ExoClickListener {
                override fun onClick(view: View?, isFull: Boolean): Boolean {
                    // The back button leaves the screen only when the player is not full screen.
                    // Returning true reports the click as handled in both cases.
                    if (!isFull) {
                        baseActivity().onBackPressed()
                    }
                    return true
                }
            })
        }

        video?.apply {
            play(videoSource, false)
        }
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_video
    }

    override fun releaseUI() {
    }
}
