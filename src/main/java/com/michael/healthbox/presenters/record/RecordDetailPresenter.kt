/*
 * Loads one record by id through RecordRepository and delivers the result to the attached
 * IRecordDetail view. Each recordDetail call starts its own subscription, and only a successful
 * response reaches the view.
 */
package com.michael.healthbox.presenters.record

import com.michael.healthbox.account.RecordRepository
import com.michael.healthbox.views.IRecordDetail
import com.michael.healthbox.http.observer.HttpDisposableSubscriber
import com.michael.healthbox.models.records.RecordDetail
import com.michael.library.base.BasePresenter

class RecordDetailPresenter: BasePresenter<IRecordDetail>() {

    private val recordRepository = RecordRepository()

    fun recordDetail(recordId: String) {
        wrapFlowable(recordRepository.recordDetail(recordId)).subscribe(object: HttpDisposableSubscriber<RecordDetail>(view) {
            override fun onFailed(e: Throwable?) {

            }

            override fun onSuccess(t: RecordDetail) {
                // The view is nullable here, so a response that arrives with no attached view is
                // dropped.
                view?.onRecord(t)
            }
        })
    }
}
