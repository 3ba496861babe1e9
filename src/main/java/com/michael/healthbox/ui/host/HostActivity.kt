package com.michael.healthbox.ui.host

import com.alibaba.android.arouter.facade.annotation.Route
import com.michael.library.base.BaseActivity

/**
 * Hosts the page that JumpBuilder names in the extras; the activity closes with its last page.
 */
@Route(path = "/hork/app/activity/vertical")
open class VerticalActivity : BaseActivity() {

    override fun layoutRes() = 0

    override fun initUI() {
        val statusBarColorRes = intent.getIntExtra("statusBarColorRes", 0)
        // 0 leaves the theme's status bar colour in place.
        if (statusBarColorRes != 0) window.statusBarColor = resources.getColor(statusBarColorRes)
        // All the extras go to toJump, which reads the RouterParams keys from them.
        intent.extras?.let { toJump(it) }
    }

    override fun releaseUI() {
    }
}

/**
 * The same host, held in landscape by the manifest.
 */
@Route(path = "/hork/app/activity/landscape")
class LandscapeActivity : VerticalActivity()
