package com.michael.healthbox

import android.os.Looper
import com.michael.healthbox.application.ApiConfig
import com.michael.library.base.IView
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/**
 * Points the app at the API stand-in (one per test process) and waits for results delivered on the
 * main looper.
 */
object StubApi {

    /**
     * The server is shared per process, so every call points ApiConfig.baseUrl at the same
     * instance.
     */
    fun start(): StubServer = StubServer.shared().also { ApiConfig.baseUrl = it.baseUrl() }

    fun <T> awaitMain(result: () -> T?): T {
        // Ten seconds in total, polled every 20 ms.
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            // The main looper's clock moves on too, for callbacks posted with a delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // A null result means not ready yet; the first non-null one is returned.
            result()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "no result in time" }
            Thread.sleep(20)
        }
    }

    open class View : IView {
        override fun isViewDetached() = false
        override fun showLoading() {}
        override fun hidenLoading() {}
    }
}
