/*
 * Launches MainActivity under Robolectric, switches it to one of its four tabs, and checks what is
 * shown by collecting the text of visible TextViews. In setUp, HostPages.start starts the server
 * and runs InitializeService's start work, and then a user is stored so that tabs needing a login
 * have one. Content from the server is awaited until an expected text appears. After sorting or
 * searching, the report titles are awaited until they come in the expected order.
 */
package com.michael.healthbox.ui.home

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.michael.healthbox.R
import com.michael.healthbox.StubApi
import com.michael.healthbox.managerments.UserManagerment
import com.michael.healthbox.models.db.User
import com.michael.healthbox.ui.HostPages
import com.michael.healthbox.ui.home.fragments.HomeFragment
import com.michael.healthbox.ui.host.MainActivity
import com.michael.healthbox.ui.setting.SettingFragment
import com.michael.library.services.InitializeService
import com.michael.library.weight.refresh.widget.PullRecycleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The launcher and its four tabs, against the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {

    /**
     * Walks the views depth-first in child order. A view that is not visible drops its whole
     * subtree, so text inside a hidden parent never counts.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> listOf()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    /**
     * Builds a new activity on each call, switches the tab, and then runs whatever is pending on
     * the main looper before returning.
     */
    private fun launch(tab: Int): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.showTab(tab)
        HostPages.idle()
        return main
    }

    /**
     * Limits reads to the tab content, so the tab labels themselves are never matched.
     */
    private fun screen(main: MainActivity) = main.findViewById<View>(R.id.tabContent)

    /**
     * Keeps only the titles ending in the report suffix, in on-screen order, so other text in the
     * list is ignored.
     */
    private fun reports(main: MainActivity) = texts(screen(main).findViewById(R.id.recycler)).filter { it.endsWith("预警报告") }

    /**
     * Matches by contains, so the wanted text may be part of a longer string.
     */
    private fun waitForText(main: MainActivity, text: String) = StubApi.awaitMain { texts(screen(main)).firstOrNull { it.contains(text) } }

    @Before
    fun setUp() {
        HostPages.start()
        UserManagerment.login(User(id = "1", mobile = "13800000000", name = "小明")).blockingFirst()
    }

    @Test
    fun startsTheServiceAndShowsFourTabs() {
        // Checked before any launch. nextStartedService removes the entry it returns, so this
        // reads the first service that was recorded as started.
        assertEquals(InitializeService::class.java.name, shadowOf(HostPages.app).nextStartedService.component!!.className)
        val main = launch(0)
        assertEquals(listOf("首页", "健康盒子", "预警报告", "我的"), texts(main.findViewById(R.id.tabs)))
        // single fails unless exactly one fragment is visible, so only the home page may show.
        assertTrue(main.supportFragmentManager.fragments.single { it.isVisible } is HomeFragment)
    }

    @Test
    fun homeShowsHeadBannersAndNewsAndRefreshes() {
        val main = launch(0)
        waitForText(main, "春季养生")
        assertTrue(texts(screen(main)).contains("小明"))
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        // The stored name changes, so the new name can appear only if the refresh reloads the
        // user.
        UserManagerment.login(User(id = "1", mobile = "13800000000", name = "小王")).blockingFirst()
        val pull = screen(main).findViewById<PullRecycleView>(R.id.homeRecycler)
        // Set by hand so that the final check shows the refresh turned it off again.
        pull.isRefreshing = true
        home.onRefresh()
        waitForText(main, "小王")
        assertFalse(pull.isRefreshing)
    }

    @Test
    fun healthBoxShowsGroupsAndExpandsAnItem() {
        val main = launch(1)
        waitForText(main, "少盐少油")
        assertTrue(texts(screen(main)).containsAll(listOf("饮食健康", "运动健康")))
        val title = screen(main).findViewById<View>(R.id.titleArea)
        title.performClick()
        // One click both selects the title and shows the extra area below it.
        assertTrue(title.isSelected)
        assertEquals(View.VISIBLE, screen(main).findViewById<View>(R.id.moreArea).visibility)
    }

    @Test
    fun warningReportsNeedALoginThenFilterAndSort() {
        UserManagerment.logout().blockingFirst()
        var main = launch(2)
        // With no user, the tab shows the login prompt instead of reports.
        assertEquals(View.VISIBLE, screen(main).findViewById<View>(R.id.needLoginView).visibility)

        UserManagerment.login(User(id = "1", mobile = "13800000000", name = "小明")).blockingFirst()
        // After logging in, a new MainActivity is launched instead of reusing the first one.
        main = launch(2)
        waitForText(main, "血氧预警报告")
        // Order as loaded, before any sort is chosen.
        assertEquals(listOf("心率预警报告", "血压预警报告", "血氧预警报告"), reports(main))
        screen(main).findViewById<View>(R.id.downSort).performClick()
        // downSort reverses the order, and the block answers null until the list matches.
        StubApi.awaitMain { reports(main).takeIf { it == listOf("血氧预警报告", "血压预警报告", "心率预警报告") } }
        val search = screen(main).findViewById<EditText>(R.id.search_edit)
        search.setText("血压")
        // onEditorAction with IME_ACTION_SEARCH acts like pressing search on the keyboard, which
        // applies the filter.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        StubApi.awaitMain { reports(main).takeIf { it == listOf("血压预警报告") } }
        // Clearing the search lists every report again, still in the chosen order.
        search.setText("")
        StubApi.awaitMain { reports(main).takeIf { it == listOf("血氧预警报告", "血压预警报告", "心率预警报告") } }
    }

    @Test
    fun meShowsTheUserAndOpensSettings() {
        val main = launch(3)
        assertTrue(texts(screen(main)).containsAll(listOf("小明", "13800000000")))
        // The first toolbar child opens settings in a started host, which startedHost builds so
        // its top page can be checked.
        main.findViewById<ViewGroup>(R.id.toolbar).getChildAt(0).performClick()
        assertTrue(HostPages.top(HostPages.startedHost()) is SettingFragment)
    }
}
