/*
 * Holds a RecyclerView inside a SwipeRefreshLayout. The pull gesture goes to the layout's single
 * refresh listener, and a scroll listener on the list calls onLoadMore. The owner stops the
 * spinner with refreshComplete once the data arrives.
 */
package com.michael.library.weight.refresh.widget

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * A vertical list that refreshes when pulled down and, when enabled, asks for more at its end.
 */
class PullRecycleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs) {

    /**
     * Public so that callers can set the adapter and decorations on the list.
     */
    val targetView = RecyclerView(context)
    private var loadMoreEnabled = false
    private var pullLoadMoreListener: IPullLoadMoreListener? = null

    init {
        targetView.layoutManager = LinearLayoutManager(context)
        addView(targetView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        targetView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls that reach the end count. Each such scroll event calls
                // onLoadMore again for as long as the flag stays on.
                if (loadMoreEnabled && dy > 0 && !recyclerView.canScrollVertically(1)) {
                    pullLoadMoreListener?.onLoadMore()
                }
            }
        })
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        loadMoreEnabled = enabled
    }

    fun setRefreshEnabled(enabled: Boolean) {
        // Turns the pull gesture off for the whole layout.
        isEnabled = enabled
    }

    fun setOnRefreshListener(listener: com.aspsine.swipetoloadlayout.OnRefreshListener) {
        setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { listener.onRefresh() })
    }

    fun setOnPullLoadMoreListener(listener: IPullLoadMoreListener) {
        pullLoadMoreListener = listener
        // SwipeRefreshLayout keeps one refresh listener, so this replaces any listener set through
        // the other setter.
        setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { listener.onRefresh() })
    }

    fun refreshComplete() {
        isRefreshing = false
    }
}
