/*
 * Lists feedback entries in a pull-to-refresh list and reloads them whenever a RefreshEvent of
 * type FEEDBACK arrives on the EventBus. initUI binds a FeedbackAdapter to listData and starts the
 * first load. A pull and a matching bus event both go through loadDatas to
 * FeedbackListPresenter.feedbackList. The presenter answers through onFeedbacks, which replaces
 * the list contents and ends the refresh.
 */
package com.michael.healthbox.ui.me.feedback

import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.michael.healthbox.R
import com.michael.healthbox.event.RefreshEvent
import com.michael.healthbox.event.RefreshType
import com.michael.healthbox.models.me.Feedback
import com.michael.healthbox.presenters.me.feedback.FeedbackListPresenter
import com.michael.healthbox.ui.me.feedback.adapter.FeedbackAdapter
import com.michael.healthbox.views.IFeedbackList
import com.michael.library.base.BaseFragment
import com.michael.library.base.IPresenter
import com.michael.library.base.IView
import com.michael.library.weight.refresh.widget.PullRecycleView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FeedbackListFragment : BaseFragment(), OnRefreshListener, IFeedbackList {

    private var adapter: FeedbackAdapter? = null
    private val listData = ArrayList<Feedback>()
    private val feedbackListPresenter = FeedbackListPresenter()

    override fun layoutRes(): Int {
        return R.layout.fragment_feedback_list
    }

    override fun getPresenters(): Array<IPresenter<IView>>? {
        return arrayOf(feedbackListPresenter) as Array<IPresenter<IView>>
    }

    /**
     * Returns true so this fragment takes part in bus registration, which onEvent needs in order
     * to receive RefreshEvent.
     */
    override fun isRegisterBus(): Boolean {
        return true
    }

    override fun initUI() {
        adapter = FeedbackAdapter(
            context!!,
            listData
        )
        view?.findViewById<PullRecycleView>(R.id.pullRecycler)?.run {
            this.targetView.adapter = adapter
            setLoadMoreEnabled(false)
            setRefreshEnabled(true)
            setOnRefreshListener(this@FeedbackListFragment)
        }

        loadDatas()
    }

    /**
     * This is the only place loading starts. initUI, onRefresh and onEvent all call it, so all
     * three send the same request.
     */
    private fun loadDatas() {
        feedbackListPresenter.feedbackList()
    }

    override fun onRefresh() {
        loadDatas()
    }

    override fun releaseUI() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Events are delivered on the main thread, so loadDatas and the UI updates that follow run
     * there. An event with a null type, or with any RefreshType other than FEEDBACK, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshEvent) {
        event.type?.run {
            when(this){
                RefreshType.FEEDBACK ->{
                    loadDatas()
                }
                else ->{

                }
            }
        }
    }

    /**
     * The whole list is replaced on each call, so repeated refreshes never duplicate entries.
     * refreshComplete is called even when the load came from a bus event rather than a pull.
     */
    override fun onFeedbacks(feedbacks: List<Feedback>) {
        listData.clear()
        listData.addAll(feedbacks)
        adapter?.notifyDataSetChanged(listData)
        view?.findViewById<PullRecycleView>(R.id.pullRecycler)?.refreshComplete()
    }
}
