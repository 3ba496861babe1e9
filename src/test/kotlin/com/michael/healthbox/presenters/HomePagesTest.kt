/*
 * Runs HealthPresenter and HomePresenter against StubApi's server and checks the rows they hand
 * their view. Each test gives its presenter an anonymous view that stores the received list in a
 * local variable, starts the load, and waits with StubApi.awaitMain for that variable to become
 * non-null.
 */
package com.michael.healthbox.presenters

import com.michael.healthbox.StubApi
import com.michael.healthbox.models.home.ui.BoxPageType
import com.michael.healthbox.models.home.ui.HealthBox
import com.michael.healthbox.models.home.ui.HomePage
import com.michael.healthbox.models.home.ui.PageType
import com.michael.healthbox.presenters.health.HealthPresenter
import com.michael.healthbox.presenters.home.HomePresenter
import com.michael.healthbox.views.IHealth
import com.michael.healthbox.views.IHomeView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomePagesTest {

    /**
     * JUnit creates one instance per test method, so the server is started before each test.
     */
    init {
        StubApi.start()
    }

    @Test
    fun healthGroupsBecomeHeaderVideoDividerThenAHeaderAndARowPerGroup() {
        // Stays null until onHealth runs, so the awaited block answers null until the rows arrive.
        var rows: List<HealthBox>? = null
        val presenter = HealthPresenter()
        presenter.setIView(object : StubApi.View(), IHealth {
            override fun onHealth(datas: List<HealthBox>) { rows = datas }
        })
        presenter.loadHealthes()
        val result = StubApi.awaitMain { rows }
        // Three fixed rows come first, then one CATEGORY_HEADER and CATEGORY pair per group, so
        // two groups give 3 + 2 × 2 = 7 rows.
        assertEquals(listOf(BoxPageType.HEADER, BoxPageType.VIDEO, BoxPageType.DIVIDER,
                BoxPageType.CATEGORY_HEADER, BoxPageType.CATEGORY, BoxPageType.CATEGORY_HEADER, BoxPageType.CATEGORY),
                result.map { it.type })
        // drop(3) skips the fixed rows, and both rows of a group carry the group's name.
        assertEquals(listOf("饮食健康", "饮食健康", "运动健康", "运动健康"), result.drop(3).map { it.name })
        // Index 4 is the first group's CATEGORY row, which holds that group's items in server
        // order.
        assertEquals(listOf("少盐少油", "多吃蔬果"), result[4].category?.map { it.name })
    }

    @Test
    fun theHomePageAddsADividerAfterTheBanners() {
        var pages: List<HomePage>? = null
        val presenter = HomePresenter()
        presenter.setIView(object : StubApi.View(), IHomeView {
            override fun onHomePages(homePages: List<HomePage>) { pages = homePages }
        })
        presenter.homePage()
        val types = StubApi.awaitMain { pages }.map { it.type }
        // The set check and the size check together mean exactly these four types, each appearing
        // once, in any order.
        assertEquals(setOf(PageType.HEAD, PageType.BANNERS, PageType.DIVIDER, PageType.ARTICLES), types.toSet())
        assertEquals(4, types.size)
        // Whatever the order, the divider must come directly after the banners.
        assertEquals(PageType.DIVIDER, types[types.indexOf(PageType.BANNERS) + 1])
    }
}
