/*
 * View callback with one method for an edited Inspect, one for failure.
 */
package com.michael.healthbox.views

import com.michael.healthbox.models.inspects.Inspect
import com.michael.library.base.IView

interface IInspectDetail : IView {

    fun onEditInspect(inspects: Inspect)

    fun onEditFailed()
}
