package com.michael.healthbox.ui.me

import android.Manifest
import android.view.View
import com.michael.healthbox.R
import com.michael.healthbox.account.CollectorRepository
import com.michael.healthbox.ui.home.fragments.HomeMeFragment
import com.michael.healthbox.models.inspects.Inspect
import com.michael.healthbox.ui.me.subject.SubjectListFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TabBindTest {

    @Test
    fun bindFromTheMeTabByTypingTheNumber() {
        loginToStub()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE)
        val host = open("/michael/app/fragment/subject/list").get()
        val me = HomeMeFragment()
        host.pushFragment(me, null, 0)
        idle()
        toolbarRight(me, 2)
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.self)!!.performClick()
        val number = "TAB" + System.nanoTime() % 1_000_000_000
        type(next(), number)
        val pick = next().top<SubjectListFragment>()
        await { rows<Inspect>(pick.find(R.id.recycler)).isNotEmpty() }
        tapRow(pick.find(R.id.recycler), 0)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sure)!!.performClick()
        await { ShadowToast.getTextOfLatestToast() == "绑定成功" }
        assertEquals(number, CollectorRepository().collectors(number, false).blockingFirst().single().code)
    }
}
