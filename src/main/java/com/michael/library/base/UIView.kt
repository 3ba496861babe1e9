package com.michael.library.base

/**
 * A screen with a layout that is set up after creation and released before destruction.
 */
interface UIView {

    fun layoutRes(): Int

    /**
     * Runs once layoutRes() has been inflated; releaseUI() is its counterpart before destruction.
     */
    fun initUI()

    fun releaseUI()
}
