/*
 * Loads the feedback list through the account repository and passes it to the IFeedbackList view.
 * It works like the detail presenter but takes no id.
 */
package com.michael.healthbox.presenters.me.feedback

import com.michael.healthbox.account.AccountRepository
import com.michael.healthbox.views.IFeedbackList
import com.michael.healthbox.http.observer.HttpDisposableSubscriber
import com.michael.healthbox.models.me.Feedback
import com.michael.library.base.BasePresenter

class FeedbackListPresenter : BasePresenter<IFeedbackList>() {
    private val accountRepository = AccountRepository()

    fun feedbackList() {
        val flowable = accountRepository.feedbackList()
        wrapFlowable(flowable).subscribe(object : HttpDisposableSubscriber<List<Feedback>>(view) {
            override fun onFailed(e: Throwable?) {
            }

            override fun onSuccess(t: List<Feedback>) {
                view?.onFeedbacks(t)
            }

            // Returning false opts this request out of the loading behaviour that the subscriber
            // ties to shouldShowLoading.
            override fun shouldShowLoading(): Boolean {
                return false
            }

        })
    }
}
