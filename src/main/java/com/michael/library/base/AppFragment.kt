/*
 * Gives subclasses of BaseFragment the view's R.id.toolbar as a DefToolbar after initUI, and
 * clears it again in releaseUI.
 */
package com.michael.library.base

import com.michael.library.R
import com.michael.library.weight.DefToolbar

/**
 * 标准Fragment：加载toolbar
 */
abstract class AppFragment : BaseFragment() {

    /**
     * toolbar
     */
    var appToolbar: DefToolbar? = null

    override fun initUI() {
        appToolbar = mView?.findViewById(R.id.toolbar)
    }

    override fun releaseUI() {
        appToolbar = null
    }
}
