/*
 * Navigates to a fragment route through JumpBuilder without a context, then checks the postcard.
 * It must target the host activity route and carry the fragment path, animator type and back tag
 * as extras. It must use the bottom slide animations for animator type 2, ask for a new task, and
 * leave the route in AppRouter.currentRouter.
 */
package com.galbevel.router

import android.content.Intent
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class JumpBuilderTest {

    @Test
    fun putsExtrasAndTransitionOnThePostcard() {
        ARouter.init(RuntimeEnvironment.getApplication())
        var postcard: Postcard? = null
        // The callback keeps the postcard and overwrites backTag, so the later assert shows that
        // its change wins over "login".
        JumpBuilder(RouterParamsBuilder("/michael/app/fragment/login").animatorType(2).backTag("login").build())
                .navigation(null) { postcard = it; it.withString("backTag", "mine") }
        val extras = postcard!!.extras
        assertEquals("/hork/app/activity/vertical", postcard!!.path)
        assertEquals("/michael/app/fragment/login", extras.getString("path"))
        assertEquals("mine", extras.getString("backTag"))
        assertEquals(2, extras.getInt("animatorType"))
        assertEquals(R.anim.slide_in_bottom, postcard!!.enterAnim)
        assertEquals(R.anim.slide_out_bottom, postcard!!.exitAnim)
        assertTrue(postcard!!.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertEquals("/michael/app/fragment/login", AppRouter.currentRouter)
    }
}
