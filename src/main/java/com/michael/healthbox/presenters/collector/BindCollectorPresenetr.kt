/*
 * Binds a collector, identified by a code, to an inspection through the inspection repository and
 * reports the outcome to the IBindCollector view. The view gets onBindCollector on success or
 * onBindFailed on failure. The response body is typed Any and never read.
 */
package com.michael.healthbox.presenters.collector

import com.michael.healthbox.account.InspectRepository
import com.michael.healthbox.views.IBindCollector
import com.michael.healthbox.http.observer.HttpDisposableSubscriber
import com.michael.library.base.BasePresenter

class BindCollectorPresenetr : BasePresenter<IBindCollector>() {
    private val inspectRepository = InspectRepository()

    fun bindCollector(inspectId: String, code: String) {
        val flowable = inspectRepository.bindCollector(inspectId, code)
        wrapFlowable(flowable).subscribe(object : HttpDisposableSubscriber<Any>(view) {
            override fun onFailed(e: Throwable?) {
                view?.onBindFailed()
            }

            override fun onSuccess(t: Any) {
                view?.onBindCollector()
            }

        })
    }
}
