package com.galbevel.router

/**
 * Builds the RouterParams of one page; a page slides in from the right unless animatorType says
 * otherwise.
 */
class RouterParamsBuilder(private val path: String) {

    private var backTag: String? = null
    /**
     * Starts at 1, the same default that RouterParams gives animatorType.
     */
    private var animatorType = 1
    private var statusBarColorRes = 0

    fun backTag(backTag: String?): RouterParamsBuilder {
        this.backTag = backTag
        return this
    }

    fun animatorType(animatorType: Int): RouterParamsBuilder {
        this.animatorType = animatorType
        return this
    }

    fun statusBarColorRes(statusBarColorRes: Int): RouterParamsBuilder {
        this.statusBarColorRes = statusBarColorRes
        return this
    }

    /**
     * fitWindow and needLogin are never set here, so every page built this way gets false for
     * both.
     */
    fun build(): RouterParams {
        return RouterParams(path, backTag, animatorType = animatorType, statusBarColorRes = statusBarColorRes)
    }
}
