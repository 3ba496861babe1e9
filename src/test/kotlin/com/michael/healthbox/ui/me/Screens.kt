package com.michael.healthbox.ui.me

import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevel.router.RouterParamsBuilder
import com.michael.healthbox.R
import com.michael.healthbox.StubApi
import com.michael.healthbox.account.AccountRepository
import com.michael.healthbox.account.CollectorRepository
import com.michael.healthbox.dialogs.BindSureDialog
import com.michael.healthbox.models.inspects.Inspect
import com.michael.healthbox.ui.HostPages
import com.michael.healthbox.ui.host.VerticalActivity
import com.michael.healthbox.ui.me.subject.SubjectListFragment
import com.michael.library.base.BaseActivity
import com.michael.library.base.BaseRecyclerViewAdapter
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Drives the app's pages as a user does: host activities opened by route, taps, typing, saving.
 */
val app get() = RuntimeEnvironment.getApplication()

/**
 * blockingFirst waits until the stubbed login has answered, so every test starts logged in before
 * any page opens.
 */
fun loginToStub() {
    StubApi.start()
    ARouter.init(app)
    AccountRepository().login("13800000000", "123456").blockingFirst()
}

/**
 * Runs main-looper work due within the next 20 ms of shadow clock time; anything delayed longer
 * stays queued.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

/**
 * takeIf turns a false condition into null, so awaitMain gets a value only once the condition
 * holds.
 */
fun await(condition: () -> Boolean) = StubApi.awaitMain { condition().takeIf { it } }

fun open(path: String): ActivityController<VerticalActivity> = host(
        Intent(app, VerticalActivity::class.java).putExtras(RouterParamsBuilder(path).build().toBundle()))

/** The host activity that a JumpBuilder navigation started. */
fun next() = HostPages.startedHost() as VerticalActivity

/**
 * setup() takes the activity through create, start and resume; idle then lets its first fragment
 * commit.
 */
private fun host(intent: Intent) = Robolectric.buildActivity(VerticalActivity::class.java, intent).setup().also { idle() }

/**
 * Throws NoSuchElementException when no shown fragment of type T is on the stack.
 */
inline fun <reified T : Fragment> BaseActivity.top(): T =
        supportFragmentManager.fragments.last { it is T && !it.isHidden } as T

/** The toolbar's text button (save) or, with index 2, its right icon. */
fun toolbarRight(page: Fragment, index: Int = 3) =
        page.find<ViewGroup>(R.id.toolbar).getChildAt(index).performClick()

/** Types into the input page on top of the host and saves it. */
fun type(host: BaseActivity, text: String) {
    idle()
    // The input page must already be pushed; the idle above lets that push commit before it is
    // looked up.
    val page = host.supportFragmentManager.fragments.last { !it.isHidden }
    page.find<EditText>(R.id.operateEdit).setText(text)
    toolbarRight(page)
    idle()
}

/** Binds row [position] of the list as the RecyclerView would and taps it. */
fun tapRow(recycler: RecyclerView, position: Int) {
    val adapter = recycler.adapter as BaseRecyclerViewAdapter<*>
    // Creating and binding the holder by hand means the row need not be laid out on screen to be
    // tapped.
    val holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position))
    adapter.bindViewHolder(holder, position)
    holder.itemView.performClick()
    idle()
}

/** Picks the first subject of the list, confirms the bind dialog and checks the stand-in holds [number]. */
fun bindToFirstSubject(pick: SubjectListFragment, number: String) {
    await { rows<Inspect>(pick.find(R.id.recycler)).isNotEmpty() }
    tapRow(pick.find(R.id.recycler), 0)
    // Fails if the tap opened no bind dialog or more than one.
    assertEquals(1, ShadowDialog.getShownDialogs().count { it is BindSureDialog && it.isShowing })
    ShadowDialog.getLatestDialog().findViewById<View>(R.id.sure)!!.performClick()
    await { ShadowToast.getTextOfLatestToast() == "绑定成功" }
    // single() fails unless exactly one collector matches the number.
    assertEquals(number, CollectorRepository().collectors(number, false).blockingFirst().single().code)
}

/**
 * Either !! throws if the fragment has no view yet or the id is not in its layout.
 */
fun <T : View> Fragment.find(id: Int): T = view!!.findViewById<T>(id)!!

/**
 * The cast is unchecked, so a wrong T fails only when an element is used.
 */
fun <T> rows(recycler: RecyclerView): List<T> = (recycler.adapter as BaseRecyclerViewAdapter<T>).dataList
