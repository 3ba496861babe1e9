/*
 * Holds one page's routing settings and flattens them into a Bundle whose keys match the field
 * names.
 */
package com.galbevel.router

import android.os.Bundle

/**
 * What JumpBuilder puts on the postcard; toBundle gives the same keys for BaseActivity.toJump.
 */
data class RouterParams(val path: String?,
                        val backTag: String? = null,
                        val fitWindow: Boolean = false,
                        val needLogin: Boolean = false,
                        val animatorType: Int = 1,
                        val statusBarColorRes: Int = 0) {

    /**
     * Every key is always written: a null path or backTag is stored as a null value, and the
     * defaults 1 and 0 are put as numbers.
     */
    fun toBundle(): Bundle {
        return Bundle().apply {
            putString("path", path)
            putString("backTag", backTag)
            putBoolean("fitWindow", fitWindow)
            putBoolean("needLogin", needLogin)
            putInt("animatorType", animatorType)
            putInt("statusBarColorRes", statusBarColorRes)
        }
    }
}
