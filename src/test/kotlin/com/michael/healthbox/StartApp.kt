package com.michael.healthbox

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.michael.healthbox.ui.HostPages
import com.michael.library.base.BaseActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): runs the app as its host does, from App through the launcher
 * activity against the API stand-in, then saves the screen as target/screen.png and prints the
 * texts on it. Not a test: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    /**
     * Depth-first; a hidden group drops all of its children, and blank texts are skipped.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> listOf()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    @Test
    fun start() {
        HostPages.start()
        // Starts from the manifest's launcher entry, as a device would.
        val launch = HostPages.app.packageManager.getLaunchIntentForPackage(HostPages.app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<BaseActivity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().visible().get()
        val root = activity.window.decorView
        StubApi.awaitMain { texts(root).takeIf { it.size > 6 } }
        // Gives work off the main thread time to finish; idle then runs what it posted.
        Thread.sleep(1000)
        HostPages.idle()
        // Uses the window's laid-out size, so setup() and visible() must come first.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to ${file.absolutePath}")
        texts(root).forEach { println(it) }
    }
}
