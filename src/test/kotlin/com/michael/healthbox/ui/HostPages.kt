package com.michael.healthbox.ui

import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import com.alibaba.android.arouter.facade.Postcard
import com.galbevel.router.JumpBuilder
import com.galbevel.router.RouterParamsBuilder
import com.michael.healthbox.StubApi
import com.michael.library.base.BaseActivity
import com.michael.library.base.BaseFragment
import com.michael.library.services.InitializeService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host's part of a page test: the API stand-in, the one-off start work (InitializeService, which
 * does not run by itself here), and the host activity a JumpBuilder navigation asked for.
 */
object HostPages {

    /**
     * This is a getter, so each call reads the current test's application; Robolectric makes a new
     * application for every test.
     */
    val app get() = RuntimeEnvironment.getApplication()

    fun start() {
        StubApi.start()
        // create() and handleIntent() run the service's start work synchronously on the test
        // thread.
        Robolectric.buildIntentService(InitializeService::class.java,
                Intent(app, InitializeService::class.java).setAction(InitializeService.ACTION_INIT_WHEN_APP_CREATE))
                .create().handleIntent()
    }

    /** Starts the host activity of the last navigation. */
    fun startedHost(): BaseActivity {
        // Taking the intent removes it, so the next call sees the next navigation.
        val intent = StubApi.awaitMain { shadowOf(app).nextStartedActivity }
        @Suppress("UNCHECKED_CAST")
        val host = Class.forName(intent.component!!.className) as Class<BaseActivity>
        // The host class comes from the intent's component, so vertical and landscape navigations
        // each get their own activity. idle() then runs the queued fragment work before the host
        // is returned.
        return Robolectric.buildActivity(host, intent).setup().get().also { idle() }
    }

    fun open(path: String, vertical: Boolean = true, extras: (Postcard) -> Unit = {}): BaseActivity {
        // isVertical picks the host activity, and extras adds arguments to the ARouter Postcard.
        JumpBuilder(RouterParamsBuilder(path).build()).isVertical(vertical).navigation(app, extras)
        return startedHost()
    }

    /**
     * Runs the work already queued on the main looper.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the last BaseFragment, skipping fragments of other types. It throws if the host has
     * no BaseFragment.
     */
    fun top(host: BaseActivity): Fragment = host.supportFragmentManager.fragments.last { it is BaseFragment }
}
