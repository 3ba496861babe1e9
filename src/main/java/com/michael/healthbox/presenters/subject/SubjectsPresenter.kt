/*
 * Fetches inspection subjects, optionally filtered by keyword, and delivers them to the attached
 * IInspects view. A failure only prints its stack trace, so the view receives nothing.
 */
package com.michael.healthbox.presenters.subject

import com.michael.healthbox.account.InspectRepository
import com.michael.healthbox.views.IInspects
import com.michael.healthbox.http.observer.HttpDisposableSubscriber
import com.michael.healthbox.models.inspects.Inspect
import com.michael.library.base.BasePresenter

class SubjectsPresenter: BasePresenter<IInspects>() {

    private val inspectRepository = InspectRepository()

    fun subjects(keyword: String? = null, isDesc: Boolean = false) {
        wrapFlowable(inspectRepository.inspects(keyword, isDesc)).subscribe(object: HttpDisposableSubscriber<List<Inspect>>(view) {
            override fun onFailed(e: Throwable?) {
                (e as java.lang.Throwable?)?.printStackTrace()
            }

            override fun onSuccess(t: List<Inspect>) {
                // isDesc is passed to the repository and also reverses the list here; for example,
                // [x, y] reaches the view as [y, x].
                view?.onInspects(if (isDesc) t.reversed() else t)
            }
        })
    }
}
