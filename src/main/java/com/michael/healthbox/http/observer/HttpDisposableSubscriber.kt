/*
 * Gives subscribers one shared error path. onThrowable sorts each throwable by type: it toasts a
 * network hint, shows business messages and then calls onFailed, or prints any other error and
 * then calls onFailed. Subclasses only implement onFailed, and the view is passed unchanged to
 * BaseSubscriber.
 */
package com.michael.healthbox.http.observer

import com.michael.healthbox.http.exception.CommonHttpException
import com.michael.healthbox.http.exception.IllegalParamsException
import com.michael.healthbox.http.exception.NeedLoginException
import com.michael.healthbox.http.exception.NoNetworkException
import com.michael.library.App
import com.michael.library.base.BaseSubscriber
import com.michael.library.base.IView
import com.michael.library.util.ToastUtils
import com.galbevel.router.JumpBuilder
import com.galbevel.router.RouterParamsBuilder

/**
 *  @name HttpDisposableSubscriber
 *  @description 接口处理异常提示过多，将一些通用异常处理分装以下, 可以处理网络完全失败的情形等
 */
abstract class HttpDisposableSubscriber<T>(view:IView?) : BaseSubscriber<T>(view){

    override fun onThrowable(e: Throwable?) {
        when(e){
            is NoNetworkException ->{
                // The no-network case ends here with a toast and never reaches onFailed.
                ToastUtils.toast("请检查网络设置")
            }
            is CommonHttpException ->{//业务通用错误
                if(shouldShowErrorMessage()){//是否提示错误信息
                    showErrorMessage(e)
                }
                onFailed(e)
            }
            else->{//非业务错误
                // A null e skips printing but is still passed to onFailed.
                e?.let {
                    (it as java.lang.Throwable).printStackTrace()
                }
                onFailed(e)
            }
        }

    }

    /**
     * Receives both business and non-business errors after any message has been shown; it is not
     * called for NoNetworkException.
     */
    abstract fun onFailed(t :Throwable?)

    /**
     * This always returns true, so every business error is displayed.
     */
    protected fun shouldShowErrorMessage() :Boolean{
        return true
    }

    private fun showErrorMessage(e:Throwable?){
        when(e){
            is NeedLoginException ->{//未登录直接跳转登录页面
                val bundle = RouterParamsBuilder("/michael/app/fragment/login")
                        .animatorType(2)
                        .backTag("login")
                        .build()
                // Opens the login route through the application context from App.instance rather
                // than through the subscriber's view.
                JumpBuilder(bundle).navigation(App.instance.applicationContext)
            }
            is CommonHttpException ->{// 统一明示业务错误通用处理
                ToastUtils.toast(e.message)
            }
            is IllegalParamsException ->{
                ToastUtils.toast(e.message)
            }
            else ->{
                e?.let {
                    (it as java.lang.Throwable).printStackTrace()
                }
            }
        }
    }

}
