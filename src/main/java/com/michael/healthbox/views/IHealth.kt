/*
 * View callback that receives a list of HealthBox items to display.
 */
package com.michael.healthbox.views

import com.michael.healthbox.models.home.ui.HealthBox
import com.michael.library.base.IView

interface IHealth : IView{
    fun onHealth(datas: List<HealthBox>)
}
