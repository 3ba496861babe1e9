/*
 * Checks BaseSubscriber without Robolectric. View records whether loading is showing and whether
 * it is detached. Recorder logs each success, and each failure as "error:" plus its message, and
 * throws inside onSuccess when the response equals failOn.
 */
package com.michael.library

import com.michael.library.base.BaseSubscriber
import com.michael.library.base.IView
import io.reactivex.Flowable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class BaseSubscriberTest {

    private class View(var detached: Boolean) : IView {
        var loading = false
        override fun isViewDetached() = detached
        override fun showLoading() { loading = true }
        override fun hidenLoading() { loading = false }
    }

    private class Recorder(view: IView, private val failOn: String? = null) : BaseSubscriber<String>(view) {
        val seen = ArrayList<String>()
        override fun onSuccess(response: String) {
            if (response == failOn) throw IllegalStateException(response)
            seen.add(response)
        }

        override fun onThrowable(throwable: Throwable?) {
            seen.add("error:" + throwable?.message)
        }
    }

    @Test
    fun dropsEventsOnceDetachedAndRoutesFailuresToOnThrowable() {
        val view = View(false)
        val recorder = Recorder(view, failOn = "bad")
        recorder.onNext("a")
        // "bad" throws inside onSuccess, and the failure reaches onThrowable as "error:bad".
        recorder.onNext("bad")
        view.detached = true
        recorder.onNext("b")
        recorder.onError(RuntimeException("late"))
        // Once detached, both "b" and the late error are dropped, so only [a, error:bad] are seen.
        assertEquals(listOf("a", "error:bad"), recorder.seen)
    }

    @Test
    fun aStreamWithNoItemHidesItsLoading() {
        val view = View(false)
        // An empty Flowable completes with no item, and loading must still end false.
        Flowable.empty<String>().subscribe(Recorder(view))
        assertFalse(view.loading)
    }
}
