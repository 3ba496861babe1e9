/*
 * View callback that receives a list of Inspect records.
 */
package com.michael.healthbox.views

import com.michael.healthbox.models.inspects.Inspect
import com.michael.library.base.IView

interface IInspects : IView {

    fun onInspects(inspects: List<Inspect>)
}
