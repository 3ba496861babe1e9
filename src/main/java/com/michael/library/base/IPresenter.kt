/*
 * Presenter contract: observes a lifecycle and receives a possibly null view.
 */
package com.michael.library.base

import android.arch.lifecycle.LifecycleObserver

interface IPresenter<VIEW:IView>: LifecycleObserver{

    fun setIView(view: VIEW?)

}
