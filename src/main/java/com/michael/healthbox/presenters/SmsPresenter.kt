/*
 * Requests an SMS verification code through SmsRepository and drives a separate one-minute
 * countdown on the view. sms sends the request through wrapFlowable and, on success, hands back
 * the same mobile and type it was given. startWaiting ticks on the io scheduler and delivers each
 * tick on the main thread.
 */
package com.michael.healthbox.presenters

import com.michael.healthbox.account.SmsRepository
import com.michael.healthbox.views.ISmsView
import com.michael.healthbox.http.observer.HttpDisposableSubscriber
import com.michael.library.base.BasePresenter
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subscribers.DisposableSubscriber
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 *
 *
 * 发送验证码控制器.
 */
class SmsPresenter : BasePresenter<ISmsView>() {
    private val smsRepository = SmsRepository()

    fun sms(mobile:String?,type:Int,isModifyPass:Boolean = false) {
        wrapFlowable(smsRepository.smsCode(mobile, type,isModifyPass)).subscribe(object : HttpDisposableSubscriber<Any>(view) {
            override fun onFailed(e: Throwable?) {
                (e as java.lang.Throwable?)?.printStackTrace()
            }

            override fun onSuccess(it: Any) {
                // The !! throws if sms was called with a null mobile, even though the request
                // itself accepts null.
                view?.onSmsCode(mobile!!, type)
            }
        })

    }

    // Counts down 60 seconds, reporting the remaining seconds to the view every second.
    fun startWaiting(){
        view?.startWaiting()
        Flowable.interval(1,TimeUnit.SECONDS).take(60).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(AndroidSchedulers.mainThread()).subscribe(object: DisposableSubscriber<Long>(){
            override fun onNext(t: Long?) {
                // interval emits 0 to 59 before take(60) completes, so the view sees 59 down to 0;
                // for example, tick t=5 shows 54.
                view?.onInterval(59-(t?.toInt()?:0))
            }

            // An error ends the countdown the same way completion does, so the view leaves its
            // waiting state either way.
            override fun onError(e: Throwable?) {
                view?.onEnd()
            }

            override fun onComplete() {
                view?.onEnd()
            }
        })
    }
}
