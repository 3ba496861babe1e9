/*
 * Fetches the home health boxes from the home repository and hands the list unchanged to the
 * IHealth view when the request succeeds.
 */
package com.michael.healthbox.presenters.health

import com.michael.healthbox.account.HomeRepository
import com.michael.healthbox.views.IHealth
import com.michael.healthbox.http.observer.HttpDisposableSubscriber
import com.michael.healthbox.models.home.ui.HealthBox
import com.michael.library.base.BasePresenter

class HealthPresenter : BasePresenter<IHealth>() {
    private val homeRepository = HomeRepository()


    fun loadHealthes() {
        val flowable = homeRepository.homeHealth()
        wrapFlowable(flowable).subscribe(
            object : HttpDisposableSubscriber<List<HealthBox>>(view) {
                override fun onSuccess(t: List<HealthBox>) {
                    // The view is read when the response arrives, so a view detached before then
                    // receives nothing.
                    view?.onHealth(t)
                }

                override fun onFailed(e: Throwable?) {
                }

            }
        )
    }

}
