/*
 * Loads the collector list from the collector repository, optionally filtered by a keyword, and
 * passes it to the ICollectors view.
 */
package com.michael.healthbox.presenters.collector

import com.michael.healthbox.account.CollectorRepository
import com.michael.healthbox.views.ICollectors
import com.michael.healthbox.http.observer.HttpDisposableSubscriber
import com.michael.healthbox.models.collector.Collector
import com.michael.library.base.BasePresenter

class CollectorsPresenter : BasePresenter<ICollectors>() {
    private val collectorRepository = CollectorRepository()

    fun collectors(keyword: String? = null, isDesc: Boolean = false) {
        val flowable = collectorRepository.collectors(keyword, isDesc)
        wrapFlowable(flowable).subscribe(object : HttpDisposableSubscriber<List<Collector>>(view) {
            override fun onFailed(e: Throwable?) {
            }

            override fun onSuccess(t: List<Collector>) {
                // When isDesc is true the received list is reversed before it reaches the view, so
                // [a, b, c] arrives as [c, b, a]. isDesc is also passed to the repository call.
                view?.onCollectors(if (isDesc) t.reversed() else t)
            }
        })
    }
}
