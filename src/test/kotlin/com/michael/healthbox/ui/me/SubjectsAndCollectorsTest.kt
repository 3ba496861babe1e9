/*
 * Drives the subject and collector pages end to end under Robolectric against the stub backend.
 * Before every test it logs in. Each test opens a host page by route, works it through the Screens
 * helpers (tap, type, save) and then polls the adapter's data list with await until the expected
 * rows appear. Subjects are added either through the detail page or straight through
 * InspectRepository. Collectors are bound from the collector list, from a QR picture picked in the
 * gallery, or from a number typed on the scan page.
 */
package com.michael.healthbox.ui.me

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.michael.healthbox.R
import com.michael.healthbox.account.InspectRepository
import com.michael.healthbox.models.collector.Collector
import com.michael.healthbox.models.inspects.Inspect
import com.michael.healthbox.ui.home.fragments.scan.ScanFragment
import com.michael.healthbox.ui.me.collector.CollectorFragment
import com.michael.healthbox.ui.me.subject.SubjectDetailFragment
import com.michael.healthbox.ui.me.subject.SubjectListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class SubjectsAndCollectorsTest {

    /**
     * loginToStub starts the stub API, initialises ARouter and logs in, so every test begins
     * signed in.
     */
    @Before
    fun login() = loginToStub()

    /**
     * Adds the last nine digits of System.nanoTime, e.g. nanoTime 12_345_678_901_234 gives
     * "HB678901234", so a test can pick out its own rows among the seeded ones.
     */
    private fun unique(prefix: String) = prefix + System.nanoTime() % 1_000_000_000

    /**
     * Reads the adapter's dataList, which is what the list holds and not what has been drawn.
     */
    private fun subjects(page: SubjectListFragment) = rows<Inspect>(page.find(R.id.recycler))

    @Test
    fun addASubjectSeeItListedThenEditIt() {
        val host = open("/michael/app/fragment/subject/list").get()
        val list = host.top<SubjectListFragment>()
        // The click pushes the detail page, and idle lets it attach before top looks for the last
        // non-hidden fragment of that type.
        list.find<View>(R.id.addSubject).performClick()
        idle()
        val detail = host.top<SubjectDetailFragment>()
        val name = unique("李")
        // Each area tap opens an input page on top of the host. type fills its operateEdit, taps
        // toolbar child 3 (save), and that brings the detail page back.
        detail.find<View>(R.id.nameArea).performClick()
        type(host, name)
        detail.find<View>(R.id.diseaseArea).performClick()
        type(host, "高血压")
        // With the default index 3, toolbarRight saves the detail page itself, not an input page.
        toolbarRight(detail)
        // Saving goes through the stub asynchronously, so the new row is polled for rather than
        // read at once.
        await { subjects(list).any { it.name == name } }
        assertEquals("高血压", subjects(list).first { it.name == name }.disease)

        // The await above ensures the name is present, so indexOfFirst cannot return -1 here.
        tapRow(list.find(R.id.recycler), subjects(list).indexOfFirst { it.name == name })
        val edit = host.top<SubjectDetailFragment>()
        edit.find<View>(R.id.weightArea).performClick()
        type(host, "60")
        toolbarRight(edit)
        // The typed "60" is compared as the Float 60f held in the weight field.
        await { subjects(list).first { it.name == name }.weight == 60f }
    }

    @Test
    fun searchAndSortTheSubjects() {
        val other = unique("赵")
        // Stored directly through the repository, so the list holds at least two subjects: the
        // seeded ones plus this one.
        InspectRepository().addInspect(mapOf("name" to other)).blockingFirst()
        val list = open("/michael/app/fragment/subject/list").get().top<SubjectListFragment>()
        await { subjects(list).size >= 2 }
        val search = list.find<EditText>(R.id.search_edit)
        search.setText(other)
        // The search runs on the keyboard's search action. Clearing the text below is expected to
        // restore the list without any action.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        await { subjects(list).map { it.name } == listOf(other) }

        search.setText("")
        // The seeded subject's name must come back alongside the added one once the search text is
        // cleared.
        await { subjects(list).map { it.name }.containsAll(listOf("王小明", other)) }
        val all = subjects(list).map { it.name }
        val down = list.find<View>(R.id.downSort)
        down.performClick()
        // The two sort buttons are exclusive: choosing downSort must leave upSort deselected.
        assertTrue(down.isSelected && !list.find<View>(R.id.upSort).isSelected)
        // A descending sort must exactly reverse the order captured at all, e.g. [A, B, C] becomes
        // [C, B, A].
        await { subjects(list).map { it.name } == all.reversed() }
    }

    @Test
    fun searchThenClearListsEveryCollectorInTheChosenOrder() {
        val number = unique("HB")
        // Binds the fresh number to subject id "1", so the list holds at least two collectors.
        InspectRepository().bindCollector("1", number).blockingFirst()
        val page = open("/michael/app/fragment/collector/list").get().top<CollectorFragment>()
        val recycler = page.find<RecyclerView>(R.id.recycler)
        // Re-reads the adapter on every call, so each await check sees the current rows.
        fun codes() = rows<Collector>(recycler).map { it.code }
        await { codes().size >= 2 }
        page.find<View>(R.id.downSort).performClick()
        // After sorting down, the freshly bound number is expected to lead the list.
        await { codes().first() == number }
        // This is the sorted order. Clearing the search must restore it exactly, so the sort
        // choice must survive a search.
        val all = codes()
        val search = page.find<EditText>(R.id.search_edit)
        search.setText(number)
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        await { codes() == listOf(number) }
        search.setText("")
        await { codes() == all }
    }

    @Test
    fun addACollectorNumberSubjectConfirmAndItIsListed() {
        val controller = open("/michael/app/fragment/collector/list")
        val page = controller.get().top<CollectorFragment>()
        page.find<View>(R.id.addCollector).performClick()
        // addCollector starts a second host activity, which next() returns. Pausing this
        // controller puts the list host in the background as it would be on a device.
        controller.pause()
        val number = unique("HB")
        // The number is typed on the new host, and that same host then shows the subject list for
        // picking.
        type(next(), number)
        val pick = next().top<SubjectListFragment>()
        await { subjects(pick).isNotEmpty() }
        tapRow(pick.find(R.id.recycler), 0)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sure)!!.performClick()
        controller.resume()
        val recycler = page.find<RecyclerView>(R.id.recycler)
        await {
            // Each poll cycles pause and resume, giving the page another onResume. The check
            // passes once a row carries the number and the first subject's name.
            controller.pause().resume()
            rows<Collector>(recycler).any { it.code == number && it.name == subjects(pick)[0].name }
        }
    }

    /**
     * Robolectric's native graphics mode gives bitmaps real pixels, which decoding the picture
     * needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aQrPictureFromTheGalleryIsDecodedAndBound() {
        val number = unique("QR")
        val matrix = QRCodeWriter().encode(number, BarcodeFormat.QR_CODE, 300, 300)
        val image = BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB)
        // True matrix bits become black (0) and the rest white (0xFFFFFF), giving a 300×300 QR
        // image that is written as a PNG into the app cache.
        for (x in 0 until 300) for (y in 0 until 300) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
        val picture = File(app.cacheDir, "$number.png")
        ImageIO.write(image, "png", picture)

        val host = open("/michael/app/fragment/home/scan").get()
        // Index 2 taps the toolbar's right icon, which starts an activity for a result.
        toolbarRight(host.top<ScanFragment>(), 2)
        val gallery = shadowOf(host).nextStartedActivityForResult
        // Answers that request with RESULT_OK and the picture's file Uri, as a gallery would.
        shadowOf(host).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // The picture is decoded off the main thread, so the test waits until the subject list has
        // been pushed.
        await { host.supportFragmentManager.fragments.lastOrNull() is SubjectListFragment }
        bindToFirstSubject(host.top(), number)
    }

    @Test
    fun aNumberTypedOnTheScanPageLeadsToTheListAndIsBound() {
        val host = open("/michael/app/fragment/home/scan").get()
        // selfDo opens the number input page on the same host.
        host.top<ScanFragment>().find<View>(R.id.selfDo).performClick()
        val number = unique("SC")
        type(host, number)
        bindToFirstSubject(host.top(), number)
        // Once the bind succeeds, the scan host is finishing.
        assertTrue(host.isFinishing)
    }
}
