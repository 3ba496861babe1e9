/*
 * Checks binding that starts from a tab: the me tab pushed onto a host, and the shown tab of
 * MainActivity. Both paths open a dialog and choose its self option. The number is then typed on
 * the host that starts, and the first subject is bound through bindToFirstSubject.
 */
package com.michael.healthbox.ui.me

import android.Manifest
import android.view.View
import com.michael.healthbox.R
import com.michael.healthbox.StubApi
import com.michael.healthbox.ui.home.fragments.HomeMeFragment
import com.michael.healthbox.ui.host.MainActivity
import com.michael.healthbox.ui.me.subject.SubjectListFragment
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TabBindTest {

    @Before
    fun setUp() {
        loginToStub()
        // Camera and vibrate are granted up front, so the scan paths run without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE)
    }

    @Test
    fun bindFromTheMeTabByTypingTheNumber() {
        val host = open("/michael/app/fragment/subject/list").get()
        val me = HomeMeFragment()
        // The me tab is pushed onto a subject list host, so it is shown without MainActivity.
        host.pushFragment(me, null, 0)
        idle()
        // Index 2 taps the right icon, which shows the dialog holding the self option.
        toolbarRight(me, 2)
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.self)!!.performClick()
        val number = "TAB" + System.nanoTime() % 1_000_000_000
        type(next(), number)
        bindToFirstSubject(next().top(), number)
    }

    @Test
    fun afterHomeAndHealthBoxWereShownOnlyTheShownTabBinds() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        main.showTab(1)
        // awaitMain is given the scan view lookup and returns the view once it is no longer null.
        StubApi.awaitMain { main.findViewById<View>(R.id.tabContent).findViewById<View>(R.id.scan) }.performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.self)!!.performClick()
        val number = "BOX" + System.nanoTime() % 1_000_000_000
        type(next(), number)
        val pick = next().top<SubjectListFragment>()
        assertNull(shadowOf(app).nextStartedActivity)
        bindToFirstSubject(pick, number)
    }
}
