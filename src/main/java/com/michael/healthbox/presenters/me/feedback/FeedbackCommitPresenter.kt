/*
 * Sends a contact and content through AccountRepository; on success the view is told first, then
 * RefreshManager.
 */
package com.michael.healthbox.presenters.me.feedback

import com.michael.healthbox.account.AccountRepository
import com.michael.healthbox.http.observer.HttpDisposableSubscriber
import com.michael.healthbox.managerments.RefreshManager
import com.michael.healthbox.views.IFeedbackCommit
import com.michael.library.base.BasePresenter

/**
 * Commits a feedback; on success the feedback lists are told to reload.
 */
class FeedbackCommitPresenter : BasePresenter<IFeedbackCommit>() {
    private val accountRepository = AccountRepository()

    /**
     * Nothing is checked here, so a null contact or content goes straight to the repository.
     */
    fun commitFeedback(contact: String?, content: String?) {
        wrapFlowable(accountRepository.feedbackCommit(contact, content)).subscribe(object : HttpDisposableSubscriber<Any>(view) {
            override fun onFailed(e: Throwable?) {
            }

            override fun onSuccess(it: Any) {
                view?.onCommited()
                // Runs even when the view has gone, since only the call above is null-guarded.
                RefreshManager.refreshFeedback()
            }
        })
    }
}
