/*
 * Fetches the logged-in user's collector list: the user lookup from UserManagerment is flat-mapped
 * into a CollectorService call, and the resulting stream is returned through withSign.
 */
package com.michael.healthbox.account

import com.michael.healthbox.account.base.HealthRemoteRepository
import com.michael.healthbox.http.services.CollectorService
import com.michael.healthbox.managerments.UserManagerment
import com.michael.healthbox.models.collector.Collector
import io.reactivex.Flowable

class CollectorRepository : HealthRemoteRepository() {

    fun collectors(keyword: String?, isDesc: Boolean): Flowable<List<Collector>> {
        val observable = UserManagerment.loginUserAsync()
            .flatMap {
                // A non-null keyword selects the overload that also sends the keyword. Null calls
                // the overload that takes only the user id, and it.id!! throws if that user has no
                // id.
                if (keyword !== null) {
                    getServiceWithRetry(CollectorService::class.java, true).collectors(
                        it.id!!,
                        keyword
                    )
                } else {
                    getServiceWithRetry(CollectorService::class.java, true).collectors(
                        it.id!!
                    )
                }
            }

        return withSign(observable)
    }
}
