/*
 * getItemOffsets leaves a gap above the first item of each group, as tall as that group's header.
 * onDrawOver paints the headers into those gaps, plus one at the top for the first visible item.
 * headerView builds every header fresh through the factory, then measures it and lays it out. With
 * no factory set, no gap is left and no header is drawn.
 */
package com.michael.library.weight.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Puts a header above the first item of each group of items that share a header name; the
 * header of the first visible group sticks to the top.
 */
abstract class NormalDecoration : RecyclerView.ItemDecoration() {

    private var headerViewFactory: HeaderViewFactory? = null

    abstract fun getHeaderName(position: Int): String

    fun setHeaderViewFactory(headerViewFactory: HeaderViewFactory) {
        this.headerViewFactory = headerViewFactory
    }

    private fun isFirstInGroup(position: Int): Boolean {
        // For example, names A, A, B start groups at positions 0 and 2.
        return position == 0 || getHeaderName(position) != getHeaderName(position - 1)
    }

    private fun headerView(parent: RecyclerView, position: Int): View? {
        val header = headerViewFactory?.createHeaderView(position) ?: return null
        // The header takes exactly the list's width and whatever height it asks for.
        header.measure(View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
        return header
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            outRect.top = headerView(parent, position)?.measuredHeight ?: 0
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Children other than the first get a header only when they start a group.
            if (position == RecyclerView.NO_POSITION || (i > 0 && !isFirstInGroup(position))) continue
            val header = headerView(parent, position) ?: continue
            var top = if (i == 0) 0 else child.top - header.measuredHeight
            // The next group's header pushes the sticky one up.
            if (i == 0 && parent.childCount > 1) {
                val next = parent.getChildAt(1)
                val nextPosition = parent.getChildAdapterPosition(next)
                if (nextPosition != RecyclerView.NO_POSITION && isFirstInGroup(nextPosition)) {
                    // The next header begins at next.top minus its height, so the sticky header
                    // must end there. For example, with height 40 and next.top 60, top is min(0,
                    // -20) = -20, which shifts the header up 20 px.
                    top = minOf(0, next.top - 2 * header.measuredHeight)
                }
            }
            c.save()
            c.translate(0f, top.toFloat())
            header.draw(c)
            c.restore()
        }
    }

    interface HeaderViewFactory {
        fun createHeaderView(position: Int): View
    }
}
