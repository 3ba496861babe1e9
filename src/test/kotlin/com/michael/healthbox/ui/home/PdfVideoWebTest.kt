/*
 * Opens the PDF, video and web pages through route navigation and checks what each page shows,
 * including a PDF downloaded from the server. HostPages.open or startedHost builds the host that a
 * navigation started, and the last BaseFragment in it is taken as the page. A download records a
 * start of the downloader's service. downloader() finds that intent and builds the service, and
 * the test itself then creates and starts it. In setUp, the downloader's binding is dropped, so
 * each test records its own start.
 */
package com.michael.healthbox.ui.home

import android.app.Activity
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import android.widget.VideoView
import com.galbevel.router.JumpBuilder
import com.galbevel.router.RouterParamsBuilder
import com.github.barteksc.pdfviewer.PDFView
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.services.FileDownloadService
import com.michael.healthbox.R
import com.michael.healthbox.StubApi
import com.michael.healthbox.application.ApiConfig
import com.michael.healthbox.managerments.UserManagerment
import com.michael.healthbox.models.db.User
import com.michael.healthbox.models.home.http.Banner
import com.michael.healthbox.ui.HostPages
import com.michael.healthbox.ui.home.fragments.pdf.VerbPDFFragment
import com.michael.healthbox.ui.home.fragments.video.VideoFragment
import com.michael.healthbox.ui.home.fragments.web.WebFragment
import com.michael.healthbox.ui.host.LandscapeActivity
import com.michael.healthbox.ui.host.VerticalActivity
import com.michael.healthbox.widgets.HomeBanner
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PdfVideoWebTest {

    @Before
    fun start() {
        // Starts the server and runs InitializeService's start work before any page opens.
        HostPages.start()
        // Each test starts the downloader's service anew.
        FileDownloader.getImpl().unBindService()
    }

    @Test
    fun aRecordOpensItsPdfWhichIsDownloadedFromTheServerAndHandedToTheViewer() {
        // The record page is opened for a logged-in user.
        UserManagerment.login(User(id = "1", mobile = "13800000000")).blockingFirst()
        val host = HostPages.open("/michael/app/fragment/home/pdf") {
            it.withString("id", "1")
            it.withString("title", "心率预警报告")
        }
        val page = HostPages.top(host) as VerbPDFFragment
        val toolbar = page.appToolbar!!
        // The title passed in must appear as the text of one of the toolbar's TextView children.
        assertTrue((0 until toolbar.childCount).any { (toolbar.getChildAt(it) as? TextView)?.text == "心率预警报告" })
        // startCommand(0, 1) passes no flags and start id 1 to the service the download asked for.
        downloader().create().startCommand(0, 1)
        val pdfView = page.view!!.findViewById<PDFView>(R.id.pdfView)!!
        // The viewer's configurator ran (annotation rendering is off until its load() sets it).
        StubApi.awaitMain { pdfView.isAnnotationRendering.takeIf { it } }
        // single() fails unless exactly one .pdf file is in filesDir.
        val downloaded = HostPages.app.filesDir.listFiles { f -> f.name.endsWith(".pdf") }!!.single()
        // Byte-for-byte equal to the server's file, read by a path relative to the working
        // directory.
        assertArrayEquals(File("stubs/server/files/report.pdf").readBytes(), downloaded.readBytes())
    }

    /** The host's part: the downloader's service that a download starts runs in this process. */
    private fun downloader(): ServiceController<FileDownloadService.SharedMainProcessService> {
        val service = StubApi.awaitMain {
            // generateSequence stops when nextStartedService returns null. Each call removes an
            // entry, so services other than the shared main-process one, such as
            // InitializeService, are skipped and dropped.
            generateSequence { shadowOf(HostPages.app).nextStartedService }
                    .firstOrNull { it.component?.className == FileDownloadService.SharedMainProcessService::class.java.name }
        }
        // buildService only wraps the intent, so the caller still has to call create() and
        // startCommand.
        return Robolectric.buildService(FileDownloadService.SharedMainProcessService::class.java, service)
    }

    @Test
    fun goingBackBeforeThePdfArrivesLeavesQuietly() {
        UserManagerment.login(User(id = "1", mobile = "13800000000")).blockingFirst()
        // Navigates without HostPages.open, which would set up the host at once. Here the host and
        // the service are built separately, so the page can be left before the download starts.
        JumpBuilder(RouterParamsBuilder("/michael/app/fragment/home/pdf").build()).navigation(HostPages.app) { it.withString("id", "1") }
        val intent = StubApi.awaitMain { shadowOf(HostPages.app).nextStartedActivity }
        val host = Robolectric.buildActivity(VerticalActivity::class.java, intent).setup()
        val downloader = downloader()
        // The page is left and its host destroyed before the service starts the download.
        host.get().onBackPressed()
        host.pause().stop().destroy()
        downloader.create().startCommand(0, 1)
        // The download's callbacks come and go with no page to show them in.
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
    }

    @Test
    fun theVideoPageOpensWithItsUrlAndBackClosesIt() {
        val url = ApiConfig.getRootUrl() + "video/health.mp4"
        // vertical = false makes the navigation choose the landscape host, as the next line
        // checks.
        val host = HostPages.open("/michael/app/fragment/home/video", vertical = false) { it.withString("url", url) }
        assertTrue(host is LandscapeActivity)
        val video = (HostPages.top(host) as VideoFragment).view!!.findViewById<ViewGroup>(R.id.video)!!
        // The VideoView is the first child of the video container and was given the exact URL from
        // the route.
        assertEquals(url, shadowOf(video.getChildAt(0) as VideoView).videoURIString)
        (0 until video.childCount).map { video.getChildAt(it) }.first { it is TextView }.performClick()
        // Tapping the container's TextView finishes the host.
        assertTrue(host.isFinishing)
    }

    @Test
    fun aBannerOpensTheWebPageWithItsUrl() {
        // A plain Activity hosts the banner, so no page of the app is involved until the tap.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val banner = HomeBanner(activity, null)
        activity.setContentView(banner, ViewGroup.LayoutParams(600, 300))
        banner.loadBanners(listOf(Banner("1", "t", "files/banner.png")))
        // Runs pending main-looper work so the banner's pages exist before the ViewPager is
        // searched.
        HostPages.idle()
        val pager = (0 until banner.childCount).map { banner.getChildAt(it) }.first { it is ViewPager } as ViewPager
        // Tapping the first page starts the web route, whose host startedHost builds.
        pager.getChildAt(0).performClick()
        val host = HostPages.startedHost()
        val web = (HostPages.top(host) as WebFragment).view!!.findViewById<WebView>(R.id.webView)!!
        val url = shadowOf(web).lastLoadedUrl
        // The loaded address is a fixed product-detail page under ApiConfig's root URL.
        assertEquals(ApiConfig.getRootUrl() + "h5/app/#/product-detail?id=XT10025&token=YOUR_TOKEN", url)
        // A real HTTP request to that address must answer 200 with an HTML body.
        val page = URL(url).openConnection() as HttpURLConnection
        assertEquals(200, page.responseCode)
        assertTrue(page.inputStream.reader().readText().contains("<html>"))
    }
}
