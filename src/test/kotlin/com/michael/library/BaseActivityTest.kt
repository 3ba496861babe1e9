/*
 * Checks BaseActivity's fragment stack: a push hides the page below, and back pops the top page
 * and shows the one below again. Host has layout 0 and Page uses a framework list item layout, so
 * only BaseActivity's stack handling is exercised.
 */
package com.michael.library

import android.os.Looper
import com.michael.library.base.BaseActivity
import com.michael.library.base.BaseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    class Host : BaseActivity() {
        override fun layoutRes() = 0
        override fun initUI() {}
        override fun releaseUI() {}
    }

    class Page : BaseFragment() {
        override fun layoutRes() = android.R.layout.simple_list_item_1
        override fun initUI() {}
        override fun releaseUI() {}
    }

    @Test
    fun pushHidesThePageBelowAndBackShowsIt() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val first = Page()
        val second = Page()
        host.pushFragment(first, "first", 1)
        // Idling the main looper after each push lets the transaction commit before the next step
        // or the asserts.
        shadowOf(Looper.getMainLooper()).idle()
        host.pushFragment(second, "second", 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(first.isHidden)
        assertFalse(second.isHidden)

        host.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(second.isAdded)
        assertFalse(first.isHidden)
        // Two pushes and one pop leave one back stack entry, so each push with these arguments
        // adds an entry.
        assertEquals(1, host.supportFragmentManager.backStackEntryCount)
    }
}
