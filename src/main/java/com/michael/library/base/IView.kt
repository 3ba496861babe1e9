package com.michael.library.base

/**
 * A screen that presenters and subscribers report back to.
 */
interface IView {

    /**
     * Lets a presenter avoid reporting to a screen that is already gone.
     */
    fun isViewDetached(): Boolean

    fun showLoading()

    fun hidenLoading()
}
