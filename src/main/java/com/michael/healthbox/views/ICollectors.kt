/*
 * View callback that receives a loaded list of Collector items.
 */
package com.michael.healthbox.views

import com.michael.healthbox.models.collector.Collector
import com.michael.library.base.IView

interface ICollectors : IView{
    fun onCollectors(collectors: List<Collector>)
}
