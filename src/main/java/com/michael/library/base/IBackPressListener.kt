package com.michael.library.base

/**
 * Returns true when the back press was handled.
 */
interface IBackPressListener {

    /**
     * Returning false leaves the back press to the caller's default handling.
     */
    fun onBackPressed(any: Any?): Boolean
}
