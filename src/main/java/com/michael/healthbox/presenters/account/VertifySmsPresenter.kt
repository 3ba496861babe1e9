/*
 * Verifies an SMS code for a mobile number and reports the outcome to the view according to the
 * request type. The type picks the repository call: 1, 2 and 3 are login variants, and any other
 * value changes the bound mobile. On success, types 2 and 3 pass the returned User to the view.
 */
package com.michael.healthbox.presenters.account

import com.michael.healthbox.account.AccountRepository
import com.michael.healthbox.views.ISmsVertify
import com.michael.healthbox.http.observer.HttpDisposableSubscriber
import com.michael.healthbox.models.db.User
import com.michael.library.base.BasePresenter

/**
 *
 *
 * 验证验证码, 登录或注册成功控制器.
 */
class VertifySmsPresenter : BasePresenter<ISmsVertify>() {
    private val accountRepository = AccountRepository()

    fun vertifySms(mobile:String?,code:String,type:Int){
        val flowable = when(type){
            1 -> accountRepository.loginByCode(mobile, code)
            2 -> accountRepository.loginForUser(mobile, code)
            3 -> accountRepository.loginDirect(mobile, code)
            //修改绑定的手机号
            else -> accountRepository.modifyMobile(mobile, code)
        }
        wrapFlowable(flowable).subscribe(object : HttpDisposableSubscriber<Any>(view){
            override fun onFailed(e: Throwable?) {
            }

            override fun onSuccess(it: Any) {
                when(type){
                    //手机号登录
                    1 ->  view?.onVertify(type, null)
                    // Only these types' responses are cast to User. A type outside 1 to 4 still
                    // sends the modify-mobile request but tells the view nothing.
                    2,3-> view?.onVertify(type, it as User)
                    //修改绑定的手机号
                    4 -> view?.onVertify(type, null)
                    else->{}
                }

            }

        })
    }
}
