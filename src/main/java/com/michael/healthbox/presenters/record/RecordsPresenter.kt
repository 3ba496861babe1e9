/*
 * Fetches the record list, optionally filtered by keyword, and passes it to the attached IRecords
 * view.
 */
package com.michael.healthbox.presenters.record

import com.michael.healthbox.account.RecordRepository
import com.michael.healthbox.views.IRecords
import com.michael.healthbox.http.observer.HttpDisposableSubscriber
import com.michael.healthbox.models.records.Record
import com.michael.library.base.BasePresenter

class RecordsPresenter: BasePresenter<IRecords>() {

    private val recordRepository = RecordRepository()

    fun records(keyword: String? = null, desc: Boolean = false) {
        wrapFlowable(recordRepository.records(keyword, desc)).subscribe(object: HttpDisposableSubscriber<List<Record>>(view){
            override fun onFailed(e: Throwable?) {

            }

            override fun onSuccess(t: List<Record>) {
                // The same desc flag is sent to the repository and also chooses reversal here; for
                // example, results [a, b, c] with desc=true reach the view as [c, b, a].
                view?.onRecords(if (desc) t.reversed() else t)
            }
        })
    }
}
