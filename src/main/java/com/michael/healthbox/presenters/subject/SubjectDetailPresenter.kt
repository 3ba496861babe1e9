/*
 * Turns an Inspect into a field map and submits it through InspectRepository, either as a new
 * entry or as an edit of an existing id. Both paths report back through the same two view
 * callbacks: onEditInspect with the returned Inspect, or onEditFailed. The LinkedHashMap keeps
 * keys in insertion order.
 */
package com.michael.healthbox.presenters.subject

import com.michael.healthbox.account.InspectRepository
import com.michael.healthbox.views.IInspectDetail
import com.michael.healthbox.http.observer.HttpDisposableSubscriber
import com.michael.healthbox.models.inspects.Inspect
import com.michael.library.base.BasePresenter

class SubjectDetailPresenter: BasePresenter<IInspectDetail>() {

    private val inspectRepository = InspectRepository()

    /**
     * Only name is required. The !! throws NullPointerException before any request is made, and an
     * empty name is still sent because it is not checked with isNullOrEmpty.
     */
    fun addInspect(inspect: Inspect) {
        val map: LinkedHashMap<String, Any> = LinkedHashMap()
        map["name"] = inspect.name!!
        // sex, height and weight are sent whenever they are non-null, so a weight of 0 is
        // included. The string fields below are skipped when null or empty.
        inspect.sex?.let {
            map["sex"] = it
        }
        if(!inspect.birthday.isNullOrEmpty()) {
            map["birthday"] = inspect.birthday!!
        }
        if(!inspect.nation.isNullOrEmpty()) {
            map["nation"] = inspect.nation!!
        }
        if(!inspect.place.isNullOrEmpty()) {
            map["place"] = inspect.place!!
        }
        inspect.height?.let {
            map["height"] = it
        }
        inspect.weight?.let {
            map["weight"] = it
        }
        if(!inspect.hereditary.isNullOrEmpty()) {
            map["hereditary"] = inspect.hereditary!!
        }
        if(!inspect.disease.isNullOrEmpty()) {
            map["disease"] = inspect.disease!!
        }
        if(!inspect.guardian.isNullOrEmpty()) {
            map["guardian"] = inspect.guardian!!
        }
        if(!inspect.house.isNullOrEmpty()) {
            map["house"] = inspect.house!!
        }
        if(!inspect.reaction.isNullOrEmpty()) {
            map["reaction"] = inspect.reaction!!
        }
        if(!inspect.guardian.isNullOrEmpty()) {
            map["guardian"] = inspect.guardian!!
        }
        if(!inspect.guardian_mobile.isNullOrEmpty()) {
            map["guardian_mobile"] = inspect.guardian_mobile!!
        }
        // Failures and successes go to the same view methods that editInspect uses, so the view
        // handles both operations alike.
        wrapFlowable(inspectRepository.addInspect(map)).subscribe(object: HttpDisposableSubscriber<Inspect>(view) {
            override fun onFailed(e: Throwable?) {
                view?.onEditFailed()
            }

            override fun onSuccess(t: Inspect) {
                view?.onEditInspect(t)
            }
        })
    }

    /**
     * Unlike addInspect, name is optional here and omitted when empty. For example, name "" and
     * weight 0 produce a map holding only weight, whereas addInspect would also send name "".
     */
    fun editInspect(inspect: Inspect) {
        val map: LinkedHashMap<String, Any> = LinkedHashMap()

        if(!inspect.name.isNullOrEmpty()) {
            map["name"] = inspect.name!!
        }
        inspect.sex?.let {
            map["sex"] = it
        }
        if(!inspect.birthday.isNullOrEmpty()) {
            map["birthday"] = inspect.birthday!!
        }
        if(!inspect.nation.isNullOrEmpty()) {
            map["nation"] = inspect.nation!!
        }
        if(!inspect.place.isNullOrEmpty()) {
            map["place"] = inspect.place!!
        }
        inspect.height?.let {
            map["height"] = it
        }
        inspect.weight?.let {
            map["weight"] = it
        }
        if(!inspect.hereditary.isNullOrEmpty()) {
            map["hereditary"] = inspect.hereditary!!
        }
        if(!inspect.disease.isNullOrEmpty()) {
            map["disease"] = inspect.disease!!
        }
        if(!inspect.guardian.isNullOrEmpty()) {
            map["guardian"] = inspect.guardian!!
        }
        if(!inspect.house.isNullOrEmpty()) {
            map["house"] = inspect.house!!
        }
        if(!inspect.reaction.isNullOrEmpty()) {
            map["reaction"] = inspect.reaction!!
        }
        if(!inspect.guardian.isNullOrEmpty()) {
            map["guardian"] = inspect.guardian!!
        }
        if(!inspect.guardian_mobile.isNullOrEmpty()) {
            map["guardian_mobile"] = inspect.guardian_mobile!!
        }

        // inspect.id!! is evaluated only after the map is built. A null id throws
        // NullPointerException, so no request is sent.
        wrapFlowable(inspectRepository.editInspect(inspect.id!!, map)).subscribe(object: HttpDisposableSubscriber<Inspect>(view) {
            override fun onFailed(e: Throwable?) {
                view?.onEditFailed()
            }

            override fun onSuccess(t: Inspect) {
                view?.onEditInspect(t)
            }
        })
    }
}
