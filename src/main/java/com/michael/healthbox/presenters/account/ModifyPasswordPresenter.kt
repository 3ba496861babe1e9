/*
 * Hands both password entries and an optional user id to AccountRepository, and tells the view
 * once the change succeeds.
 */
package com.michael.healthbox.presenters.account

import com.michael.healthbox.account.AccountRepository
import com.michael.healthbox.http.observer.HttpDisposableSubscriber
import com.michael.healthbox.views.IModifyPassword
import com.michael.library.base.BasePresenter

/**
 * 设置新密码控制器; without a userId the logged-in user's password is set.
 */
class ModifyPasswordPresenter : BasePresenter<IModifyPassword>() {
    private val accountRepository = AccountRepository()

    fun modifyPassword(password: String?, passwordAgain: String?, userId: String? = null) {
        // The repository takes userId first, ahead of the two entries, which differs from this
        // method's order.
        wrapFlowable(accountRepository.modifyPassword(userId, password, passwordAgain)).subscribe(object : HttpDisposableSubscriber<Any>(view) {
            override fun onFailed(e: Throwable?) {
            }

            override fun onSuccess(it: Any) {
                // Any answer data counts as success.
                view?.onModifySuccess()
            }
        })
    }
}
