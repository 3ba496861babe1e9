/*
 * Checks the feedback screens: sending a feedback, refusing a bad contact, opening a feedback with
 * its reply, and the contact-us page. A login runs before each test. feedbackPage opens the route
 * and waits until two child fragments exist, the commit form and the user's feedback list, which
 * the helpers pick out by type. After a commit, the page's ViewPager position shows which of the
 * two is in front.
 */
package com.michael.healthbox.ui.me

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.michael.healthbox.R
import com.michael.healthbox.models.me.Feedback
import com.michael.healthbox.ui.me.feedback.FeedbackCommitFragment
import com.michael.healthbox.ui.me.feedback.FeedbackDetailFragment
import com.michael.healthbox.ui.me.feedback.FeedbackListFragment
import com.michael.library.base.BaseActivity
import com.michael.library.base.BaseRecyclerViewAdapter
import com.michael.library.weight.refresh.widget.PullRecycleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    @Before
    fun login() = loginToStub()

    private fun feedbackPage(): FeedbackFragment {
        // get() takes the started activity, and top picks the FeedbackFragment on it.
        val page = open("/michael/app/fragment/system/feedback").get().top<FeedbackFragment>()
        // Waits until both child pages are attached; the helpers below expect them.
        await { page.childFragmentManager.fragments.size == 2 }
        return page
    }

    private fun commit(page: FeedbackFragment, content: String, contact: String) {
        val form = page.childFragmentManager.fragments.first { it is FeedbackCommitFragment }
        form.find<EditText>(R.id.feedbackInput).setText(content)
        form.find<EditText>(R.id.contactInput).setText(contact)
        form.find<View>(R.id.finishBt).performClick()
    }

    /**
     * targetView is the RecyclerView inside the pull-to-refresh wrapper, and its rows are what the
     * tests read.
     */
    private fun myFeedback(page: FeedbackFragment): RecyclerView =
            page.childFragmentManager.fragments.first { it is FeedbackListFragment }.find<PullRecycleView>(R.id.pullRecycler).targetView

    @Test
    fun aCommitWithAPhoneContactShowsUpInMyFeedback() {
        val page = feedbackPage()
        // nanoTime makes the content unique to this run, so the match below cannot hit an earlier
        // feedback. The characters +, = and & are also part of what must come back unchanged for
        // the match to succeed.
        val content = "采集器连不上 a+b=c&d " + System.nanoTime()
        commit(page, content, "13800000000")
        await { rows<Feedback>(myFeedback(page)).any { it.content == content } }
        // A successful commit moves the pager to page 1, the list.
        assertEquals(1, page.find<ViewPager>(R.id.pager).currentItem)
    }

    @Test
    fun aContactThatIsNeitherPhoneNorEmailIsRefused() {
        val page = feedbackPage()
        // The contact is neither a phone number nor an email address.
        commit(page, "无法登录", "not a contact")
        await { ShadowToast.getTextOfLatestToast() == "请输入有效的联系方式" }
        // A refused commit keeps page 0, the form, in front.
        assertEquals(0, page.find<ViewPager>(R.id.pager).currentItem)
    }

    @Test
    fun aFeedbackOpensWithItsReply() {
        val page = feedbackPage()
        val list = myFeedback(page)
        // Waits for the server's feedback with id 1, then taps its row by index.
        await { rows<Feedback>(list).any { it.id == "1" } }
        tapRow(list, rows<Feedback>(list).indexOfFirst { it.id == "1" })
        // The detail opens in the same activity as the feedback page.
        val detail = page.activity as BaseActivity
        val thread = detail.top<FeedbackDetailFragment>().find<PullRecycleView>(R.id.pullRecycler).targetView
        // Two rows: the feedback itself, then the reply.
        await { rows<Feedback>(thread).size == 2 }
        val adapter = thread.adapter as BaseRecyclerViewAdapter<*>
        // Row 1 is built and bound through the adapter by hand, so the check does not depend on
        // the list having laid out its children.
        val reply = adapter.createViewHolder(thread, adapter.getItemViewType(1))
        adapter.bindViewHolder(reply, 1)
        assertEquals("采集完成后约十分钟生成报告。", reply.itemView.findViewById<TextView>(R.id.office_content)!!.text.toString())
    }

    @Test
    fun contactUsOpens() {
        val page = open("/michael/app/fragment/system/contact/us").get().top<ContactUsFragment>()
        assertTrue(page.isVisible)
        // The toolbar's second child holds the page title.
        assertEquals("联系我们", page.appToolbar!!.getChildAt(1).let { (it as TextView).text.toString() })
    }
}
