/*
 * Callbacks for a pull-down refresh and for reaching the end of a list.
 */
package com.michael.library.weight.refresh.widget

interface IPullLoadMoreListener {

    fun onRefresh()

    fun onLoadMore()
}
