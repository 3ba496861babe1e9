/*
 * View callback that receives a single RecordDetail to display.
 */
package com.michael.healthbox.views

import com.michael.healthbox.models.records.RecordDetail
import com.michael.library.base.IView

interface IRecordDetail : IView{
    fun onRecord(recordDetail: RecordDetail)
}
