/*
 * Shows the entries of one feedback item, chosen by the "id" fragment argument, in a list that
 * supports pull-to-refresh but has load-more turned off. initUI builds a FeedbackDetailAdapter
 * over listData and asks FeedbackDetailPresenter for the item, and onRefresh sends the same
 * request again. Results come back through onFeedbackDetail, which replaces the list contents and
 * stops the refresh indicator.
 */
package com.michael.healthbox.ui.me.feedback

import com.alibaba.android.arouter.facade.annotation.Route
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.michael.healthbox.R
import com.michael.healthbox.models.me.Feedback
import com.michael.healthbox.presenters.me.feedback.FeedbackDetailPresenter
import com.michael.healthbox.ui.BaseHealthBackFragment
import com.michael.healthbox.ui.me.feedback.adapter.FeedbackDetailAdapter
import com.michael.healthbox.views.IFeedbackDetail
import com.michael.library.base.IPresenter
import com.michael.library.base.IView
import com.michael.library.weight.refresh.widget.PullRecycleView

/**
 * This is the ARouter path for opening this screen. The item to show is read from the "id" entry
 * in arguments.
 */
@Route(path = "/michael/app/fragment/system/feedback/detail")
class FeedbackDetailFragment : BaseHealthBackFragment(), OnRefreshListener, IFeedbackDetail {

    private var adapter: FeedbackDetailAdapter? = null
    /**
     * The adapter receives this list. It is changed in place and never reassigned, so the adapter
     * and this fragment always share one instance.
     */
    private val listData = ArrayList<Feedback>()
    private val feedbackDetailPresenter = FeedbackDetailPresenter()

    override fun layoutRes(): Int {
        return R.layout.fragment_feedback_detail
    }

    override fun getPresenters(): Array<IPresenter<IView>>? {
        return arrayOf(feedbackDetailPresenter) as Array<IPresenter<IView>>
    }

    override fun getTitle(): String {
        return "问题详情"
    }

    override fun initUI() {
        super.initUI()

        // context!! throws if the fragment is not attached when initUI runs.
        adapter = FeedbackDetailAdapter(
            context!!,
            listData
        )

        view?.findViewById<PullRecycleView>(R.id.pullRecycler)?.run {
            targetView.adapter = adapter
            setLoadMoreEnabled(false)
            setRefreshEnabled(true)
            setOnRefreshListener(this@FeedbackDetailFragment)
        }

        // A missing id becomes an empty string, and that empty string is still sent to the
        // presenter.
        feedbackDetailPresenter.feedbackDetail(arguments?.getString("id") ?: "")
    }

    override fun onRefresh() {
        feedbackDetailPresenter.feedbackDetail(arguments?.getString("id") ?: "")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The old entries are cleared first, so each result replaces the list and an empty result
     * leaves it empty. refreshComplete ends any pull that is in progress.
     */
    override fun onFeedbackDetail(feedbacks: List<Feedback>) {
        listData.clear()
        listData.addAll(feedbacks)
        adapter?.notifyDataSetChanged(listData)
        view?.findViewById<PullRecycleView>(R.id.pullRecycler)?.refreshComplete()
    }
}
