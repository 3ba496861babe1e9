/*
 * Wraps an API object so that each call's Flowable is retried after a signing failure. invoke
 * forwards the call to proxyObject, then retryWhen sends each SignErrorException to
 * refreshSignWhenSignInvalid. That method generates a new sign, stores it through ApiConfig and
 * returns either an item, which resubscribes, or an error, which ends the call. The refresh fields
 * are updated under a lock on ProxyHandler's class.
 */
package com.michael.healthbox.http.proxy

import com.michael.healthbox.application.ApiConfig
import com.michael.healthbox.http.exception.SignErrorException
import com.michael.healthbox.http.sign.SignGenerator
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.subscribers.DisposableSubscriber
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.security.NoSuchAlgorithmException
import java.util.Date

/**
 *  @name ProxyHandler
 *  @description Retrofit中动态代理并做sign过期重新刷新sign再访接口
 */
class ProxyHandler<T>(val proxyObject :T?)  : InvocationHandler{

    //用于Flowable防止多个重试接口同时刷新
    private var mIsSignNeedRefresh = false//记录是否sign需要刷新
    /**
     * Zero makes the time check pass on every call, e.g. 10 ms since the last change is ≥ 0, so
     * each sign error regenerates the sign.
     */
    private val REFRESH_SIGN_VALID_TIME : Int = 0//需要变更sign的时间间隔
    private var signChangedTime : Long = 0L//sign更新时间
    private var mRefreshSignError :Throwable ?= null

    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any>?): Any? {
        // Every proxied method must return a Flowable or this cast throws; null args become an
        // empty array for the spread.
        val flowable = (method?.invoke(proxyObject, *(args ?: arrayOfNulls<Any>(0)))) as Flowable<*>
        //sign错误时刷新sign后重新调用该接口
        return flowable.retryWhen { it.flatMap {
            if(it is SignErrorException){
                refreshSignWhenSignInvalid()
            }else{
                Flowable.error(it)
            }
        } }
    }

    fun refreshSignWhenSignInvalid() : Flowable<*>{
        synchronized(ProxyHandler::class) {//判定记录签名过期的时间与当前时间差，防止多签名失效同时重复导致新签发多次
            if (((Date()).time - signChangedTime) >= REFRESH_SIGN_VALID_TIME) {//当前时间与记录时间间隔大于签名的有效时间，签名失效需要刷新
                // With no scheduler, the emitter runs synchronously inside subscribe, so onNext or
                // onError has already set the fields before the check below reads
                // mRefreshSignError.
                Flowable.create(FlowableOnSubscribe<String> {
                    try {
                        it.onNext(SignGenerator.sign())
                    }catch (e : NoSuchAlgorithmException){
                        it.onError(e)
                    }
                    it.onComplete()
                }, BackpressureStrategy.ERROR).subscribe(object  :DisposableSubscriber<String>(){
                    override fun onNext(sign: String) {
                        mRefreshSignError = null
                        mIsSignNeedRefresh = true
                        signChangedTime = Date().time
                        ApiConfig.saveSign(sign)
                    }

                    override fun onComplete() {
                    }
                    override fun onError(e: Throwable) {
                        mRefreshSignError = e
                    }
                })
                return if(mRefreshSignError != null){//刷新sign失败，将error继续向下传递
                    Flowable.error<Any>(mRefreshSignError)
                }else{//刷新sign成功后，重新调用接口
                    Flowable.just(true)
                }
            }
            mIsSignNeedRefresh = true
            return Flowable.just(true)
        }
    }

}
