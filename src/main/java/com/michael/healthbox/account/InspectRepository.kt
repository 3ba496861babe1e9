/*
 * Wraps the InspectService calls that add, list and edit inspects and bind a collector to one.
 * Each method first resolves the logged-in user through UserManagerment, then flat-maps into the
 * service call inside the lambda, so the service is only reached after the lookup emits. Every
 * resulting stream is returned through withSign.
 */
package com.michael.healthbox.account

import com.michael.healthbox.account.base.HealthRemoteRepository
import com.michael.healthbox.http.services.InspectService
import com.michael.healthbox.managerments.UserManagerment
import com.michael.healthbox.models.inspects.Inspect
import io.reactivex.Flowable

class InspectRepository : HealthRemoteRepository() {

    fun addInspect(params: Map<String, @JvmSuppressWildcards Any?>): Flowable<Inspect> {
        val observable = UserManagerment.loginUserAsync()
            .flatMap {
                getService(InspectService::class.java).addInspect(it.id!!, params)
            }

        return withSign(observable)
    }

    fun inspects(keyword: String?, isDesc: Boolean): Flowable<List<Inspect>> {
        val observable = UserManagerment.loginUserAsync()
            .flatMap {
                // A non-null keyword picks the overload that sends it along with the user id.
                // Otherwise only the user id is sent.
                if (keyword !== null) {
                    getServiceWithRetry(InspectService::class.java, true).inspects(
                        it.id!!,
                        keyword
                    )
                } else {
                    getServiceWithRetry(InspectService::class.java, true).inspects(
                        it.id!!
                    )
                }
            }

        return withSign(observable)
    }

    fun editInspect(inspectId: String, params: Map<String, @JvmSuppressWildcards Any?>): Flowable<Inspect> {
        val observable = UserManagerment.loginUserAsync()
            .flatMap {
                // The user is only awaited here. The edit is keyed by inspectId and not by the
                // user's id.
                getService(InspectService::class.java).editInspect(inspectId, params)
            }

        return withSign(observable)
    }

    fun bindCollector(inspectId: String, code: String): Flowable<Any> {
        val observable = UserManagerment.loginUserAsync()
            .flatMap {
                // Sends the user's id together with the inspect id and collector code. it.id!!
                // throws if the logged-in user has no id.
                getService(InspectService::class.java).bindCollector(id = it.id!!, inspectId = inspectId, code = code)
            }

        return withSign(observable)
    }
}
