/*
 * Holds the view a host hands it and keeps itself registered as a lifecycle observer of that view.
 * Setting a non-null view adds the observer, and setting null removes it from the previous view.
 * wrapFlowable binds streams to the view's teardown while the view is attached. It moves work to
 * io threads and results to the main thread. release runs on ON_DESTROY to hide loading and
 * unregister.
 */
package com.michael.library.base

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class BasePresenter<VIEW : IView> : IPresenter<VIEW> {

    var view: VIEW? = null


    override fun setIView(view: VIEW?) {

        if (view == null) {
            // Uses the old view, because this.view is replaced only afterwards.
            unBindLifecycle(this.view)
        } else {
            bindLifecycle(view)

        }

        this.view = view
    }

    private fun isViewDetached(): Boolean {

        // A missing view counts as detached, as does one whose isViewDetached returns true.
        return view == null || view!!.isViewDetached()
    }

    /**
     * 包装Flowable，绑定生命周期
     */
    protected open fun <T> wrapFlowable(flowable: Flowable<T>): Flowable<T> {

        @Suppress("NAME_SHADOWING")
        var flowable = flowable
        // When detached, the stream gets only the schedulers and no lifecycle binding.
        if (!isViewDetached()) {
            if (view is RxFragment) {
                flowable = flowable.compose<T>((view as RxFragment).bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            } else if (view is RxAppCompatActivity) {
                flowable = flowable.compose<T>((view as RxAppCompatActivity).bindUntilEvent(ActivityEvent.DESTROY))
            }

        }
        return flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * 普通解除绑定
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun release() {

        // Runs on the bound owner's ON_DESTROY; the view reference itself is kept.
        view?.hidenLoading()
        unBindLifecycle(view)
    }

    private fun bindLifecycle(view: VIEW) {

        if (view is LifecycleOwner) {
            // Removing first leaves one registration when the same view is set again.
            view.lifecycle.removeObserver(this)
            view.lifecycle.addObserver(this)
        }
    }

    private fun unBindLifecycle(view: VIEW?) {
        if (view is LifecycleOwner) {
            view.lifecycle.removeObserver(this)
        }
    }
}
