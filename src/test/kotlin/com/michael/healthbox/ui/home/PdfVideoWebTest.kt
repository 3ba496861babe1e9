package com.michael.healthbox.ui.home

import android.app.Activity
import android.support.v4.view.ViewPager
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import android.widget.VideoView
import com.michael.healthbox.R
import com.michael.healthbox.application.ApiConfig
import com.michael.healthbox.models.home.http.Banner
import com.michael.healthbox.ui.HostPages
import com.michael.healthbox.ui.home.fragments.video.VideoFragment
import com.michael.healthbox.ui.home.fragments.web.WebFragment
import com.michael.healthbox.ui.host.LandscapeActivity
import com.michael.healthbox.widgets.HomeBanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PdfVideoWebTest {

    @Before
    fun start() = HostPages.start()

    @Test
    fun theVideoPageOpensWithItsUrlAndBackClosesIt() {
        val url = ApiConfig.getRootUrl() + "video/health.mp4"
        val host = HostPages.open("/michael/app/fragment/home/video", vertical = false) { it.withString("url", url) }
        assertTrue(host is LandscapeActivity)
        val video = (HostPages.top(host) as VideoFragment).view!!.findViewById<ViewGroup>(R.id.video)!!
        assertEquals(url, shadowOf(video.getChildAt(0) as VideoView).videoURIString)
        (0 until video.childCount).map { video.getChildAt(it) }.first { it is TextView }.performClick()
        assertTrue(host.isFinishing)
    }

    @Test
    fun aBannerOpensTheWebPageWithItsUrl() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val banner = HomeBanner(activity, null)
        activity.setContentView(banner, ViewGroup.LayoutParams(600, 300))
        banner.loadBanners(listOf(Banner("1", "t", "files/banner.png")))
        HostPages.idle()
        val pager = (0 until banner.childCount).map { banner.getChildAt(it) }.first { it is ViewPager } as ViewPager
        pager.getChildAt(0).performClick()
        val host = HostPages.startedHost()
        val web = (HostPages.top(host) as WebFragment).view!!.findViewById<WebView>(R.id.webView)!!
        assertEquals(ApiConfig.getRootUrl() + "h5/app/#/product-detail?id=XT10025&token=YOUR_TOKEN", shadowOf(web).lastLoadedUrl)
    }
}
