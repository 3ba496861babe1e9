/*
 * Base repository that builds Retrofit services against ApiConfig.baseUrl and recovers from sign
 * errors. withSign wraps a request in retryWhen. A SignErrorException calls
 * refreshSignWhenSignInvalid, whose result decides whether the request is re-subscribed, while any
 * other error ends the stream. The refresh runs under the ProxyHandler class lock and makes a new
 * sign through SignEmitter, storing it and its time in ApiConfig.
 */
package com.michael.healthbox.account.base

import com.michael.healthbox.application.ApiConfig
import com.michael.healthbox.http.RetrofitHelper
import com.michael.healthbox.http.exception.SignErrorException
import com.michael.healthbox.http.proxy.ProxyHandler
import com.michael.healthbox.http.sign.SignGenerator
import com.michael.library.base.BaseRemoteRepository
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.subscribers.DisposableSubscriber
import java.lang.reflect.Proxy
import java.security.NoSuchAlgorithmException
import java.util.Date

open class HealthRemoteRepository : BaseRemoteRepository() {

    /**
     * Written by the subscriber in refreshSignWhenSignInvalid and read straight after subscribe.
     * That works because SignEmitter emits synchronously on the subscribing thread.
     */
    private var signError: Throwable? = null
    /**
     * In seconds, compared with now minus ApiConfig.signChangedTime.
     */
    private val refreshSignValidTime = 30

    open fun <T> getService(service: Class<T>): T {
        return RetrofitHelper.instance.createRetrofit(ApiConfig.baseUrl, false).create(service)
    }

    open fun <T> getService(service: Class<T>, retry: Boolean): T {
        return RetrofitHelper.instance.createRetrofit(ApiConfig.baseUrl, retry).create(service)
    }

    /**
     * The service behind ProxyHandler, which re-sends a call after a sign error with a new sign.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getServiceWithRetry(service: Class<T>, retry: Boolean): T {
        return Proxy.newProxyInstance(service.classLoader, arrayOf(service), ProxyHandler(getService(service, retry))) as T
    }

    fun <T> withSign(flowable: Flowable<T>) : Flowable<T> {
        // retryWhen re-subscribes the source each time the inner Flowable emits, and ends with the
        // inner error when it errors.
        return flowable.retryWhen { errors ->
            errors.flatMap { throwable ->
                if (throwable is SignErrorException) {
                    return@flatMap refreshSignWhenSignInvalid()
                } else {
                    return@flatMap Flowable.error<Any>(throwable)
                }
            }
        }
    }

    fun refreshSignWhenSignInvalid(): Flowable<*> {
        // Example: with signChangedTime 1000 and now 1020, 20 < 30 gives an error; at 1030 a
        // refresh runs.
        synchronized(ProxyHandler::class) {
            // Inside the refreshSignValidTime window (seconds, as signChangedTime) this returns an
            // error instead of refreshing, which stops withSign from retrying.
            if (Date().time / 1000 - ApiConfig.signChangedTime!! < refreshSignValidTime) {
                return Flowable.error<Any>(IllegalStateException("sign again"))
            }

            Flowable.create(SignEmitter, BackpressureStrategy.ERROR)
                    .subscribe(object : DisposableSubscriber<String>() {
                        override fun onNext(sign: String) {
                            signError = null
                            ApiConfig.sign = sign
                        }

                        override fun onError(e: Throwable) {
                            signError = e
                        }

                        override fun onComplete() {

                        }
                    })

            // just(true) makes withSign re-send the request once more; an error ends it.
            return signError?.let{
                Flowable.error<Any>(it)
            } ?: Flowable.just(true)
        }
    }

    object SignEmitter : FlowableOnSubscribe<String> {
        override fun subscribe(it: FlowableEmitter<String>) {
            try {
                // The time is set before generating, so even a failed generation blocks another
                // refresh for 30 seconds.
                ApiConfig.signChangedTime = System.currentTimeMillis() / 1000
                val sign = SignGenerator.sign(ApiConfig.signChangedTime!!)
                it.onNext(sign)
            } catch (e: NoSuchAlgorithmException) {
                it.onError(e)
            }

            it.onComplete()
        }
    }
}
