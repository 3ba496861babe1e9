/*
 * Loads the entries of one feedback item by its id through the account repository and gives the
 * list to the IFeedbackDetail view.
 */
package com.michael.healthbox.presenters.me.feedback

import com.michael.healthbox.account.AccountRepository
import com.michael.healthbox.views.IFeedbackDetail
import com.michael.healthbox.http.observer.HttpDisposableSubscriber
import com.michael.healthbox.models.me.Feedback
import com.michael.library.base.BasePresenter

class FeedbackDetailPresenter : BasePresenter<IFeedbackDetail>() {
    private val accountRepository = AccountRepository()

    fun feedbackDetail(feedbackId: String) {
        val flowable = accountRepository.feedbackDetail(feedbackId)
        wrapFlowable(flowable).subscribe(object : HttpDisposableSubscriber<List<Feedback>>(view) {
            override fun onFailed(e: Throwable?) {

            }

            override fun onSuccess(t: List<Feedback>) {
                // The repository's list is passed through as it is, with no sorting or filtering.
                view?.onFeedbackDetail(t)
            }

            // Returning false opts this request out of the subscriber's loading behaviour, which
            // shouldShowLoading controls.
            override fun shouldShowLoading(): Boolean {
                return false
            }


        })

    }
}
