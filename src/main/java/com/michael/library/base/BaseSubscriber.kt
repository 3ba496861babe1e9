/*
 * Base RxJava subscriber that shows and hides a loading indicator on a weakly held view and routes
 * each result to onSuccess and each error to onThrowable. onStart shows the indicator, and onNext,
 * onError and onComplete hide it, each only while shouldShowLoading returns true. onNext and
 * onError return early once the view reports itself detached.
 */
package com.michael.library.base

import io.reactivex.subscribers.DisposableSubscriber
import java.lang.ref.WeakReference

abstract class BaseSubscriber<T>(view: IView?) : DisposableSubscriber<T>() {
    /**
     * Once the view is collected, show and hide do nothing.
     */
    private val weakView = WeakReference(view)

    override fun onStart() {
        super.onStart()
        if (shouldShowLoading()) {
            showLoading()
        }
    }

    override fun onNext(response: T) {
        if (isDetached()) {
            return
        }
        if (shouldShowLoading()) {
            hideLoading()
        }
        try {
            onSuccess(response)
        } catch (e: Exception) {
            onError(e)
        }

    }

    override fun onError(t: Throwable?) {
        if (isDetached()) {
            return
        }
        onThrowable(t)
        if (shouldShowLoading()) {
            hideLoading()
        }
    }

    /**
     * A stream that completes without an item still hides the loading indicator.
     */
    override fun onComplete() {
        if (shouldShowLoading()) {
            hideLoading()
        }
    }

    protected open fun shouldShowLoading(): Boolean {
        return true
    }

    private fun hideLoading() {
        weakView.get()?.hidenLoading()
    }

    private fun showLoading() {
        weakView.get()?.showLoading()
    }

    /**
     * A cleared reference counts as attached, so callbacks still run.
     */
    private fun isDetached(): Boolean {
        return (weakView.get()?.isViewDetached() ?: false)
    }

    abstract fun onSuccess(response: T)

    abstract fun onThrowable(throwable: Throwable?)

}
