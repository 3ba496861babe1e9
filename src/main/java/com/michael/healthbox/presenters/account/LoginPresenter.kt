/*
 * Sends the typed mobile and password through AccountRepository and, when it emits true, tells the
 * view the login went through.
 */
package com.michael.healthbox.presenters.account

import com.michael.healthbox.account.AccountRepository
import com.michael.healthbox.http.observer.HttpDisposableSubscriber
import com.michael.healthbox.views.ILogin
import com.michael.library.base.BasePresenter

/**
 * 手机号密码登录控制器.
 */
class LoginPresenter : BasePresenter<ILogin>() {
    private val accountRepository = AccountRepository()

    fun login(mobile: String?, password: String?) {
        wrapFlowable(accountRepository.login(mobile, password)).subscribe(object : HttpDisposableSubscriber<Boolean>(view) {
            override fun onFailed(e: Throwable?) {
            }

            override fun onSuccess(it: Boolean) {
                // A false result calls nothing on the view, so the login page stays open.
                if (it) {
                    view?.loginThrough()
                }
            }
        })
    }
}
