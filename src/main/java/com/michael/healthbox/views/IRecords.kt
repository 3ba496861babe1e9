/*
 * View callback that receives a list of Record items.
 */
package com.michael.healthbox.views

import com.michael.healthbox.models.records.Record
import com.michael.library.base.IView

interface IRecords : IView{
    fun onRecords(records: List<Record>)
}
