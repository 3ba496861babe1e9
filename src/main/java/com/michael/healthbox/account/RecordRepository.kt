/*
 * Loads the logged-in user's records, optionally filtered by keyword, and the detail of a single
 * record. Each request is chained after the user lookup and returned through withSign.
 */
package com.michael.healthbox.account

import com.michael.healthbox.account.base.HealthRemoteRepository
import com.michael.healthbox.http.services.RecordService
import com.michael.healthbox.managerments.UserManagerment
import com.michael.healthbox.models.records.Record
import com.michael.healthbox.models.records.RecordDetail
import io.reactivex.Flowable

class RecordRepository : HealthRemoteRepository() {
    fun records(keyword: String?, desc: Boolean): Flowable<List<Record>> {
        val observable = UserManagerment.loginUserAsync()
            .flatMap {
                // A null keyword requests the unfiltered list using just the user id.
                if (keyword !== null) {
                    getServiceWithRetry(RecordService::class.java, true).records(
                        it.id!!,
                        keyword
                    )
                } else {
                    getServiceWithRetry(RecordService::class.java, true).records(
                        it.id!!
                    )
                }
            }

        return withSign(observable)
    }

    fun recordDetail(recordId: String): Flowable<RecordDetail> {
        val observable = UserManagerment.loginUserAsync()
            .flatMap {
                // The user value is not passed on. The detail is fetched by recordId alone, but
                // only after a logged-in user has been resolved.
                getServiceWithRetry(RecordService::class.java, true).recordDetail(recordId)
            }

        return withSign(observable)
    }
}
