package com.michael.healthbox.views

import com.michael.library.base.IView

/**
 * View callbacks for binding a collector to a subject.
 */
interface IBindCollector : IView {
    fun onBindCollector()

    fun onBindFailed()
}
