/*
 * Builds its four children in code and places them by gravity inside a FrameLayout, all sized from
 * one 48dp unit. The right icon and the right text button share the end slot. Both start hidden
 * and are shown only by their setters, and a single listener setter serves both.
 */
package com.michael.library.weight

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.michael.library.R

/**
 * The page title bar: a left icon, a centred title, and on the right an icon or a text button.
 */
class DefToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val leftView = ImageView(context)
    private val titleView = TextView(context)
    private val rightView = ImageView(context)
    private val rightBt = TextView(context)

    init {
        // 48dp in pixels, for example 96 at density 2. The height and the icons use it, and the
        // text button gets a quarter of it, 24, as side padding.
        val size = (48 * resources.displayMetrics.density).toInt()
        // A background set in XML is kept.
        if (background == null) setBackgroundResource(R.color.colorPrimary)
        minimumHeight = size
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        rightBt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        rightBt.gravity = Gravity.CENTER
        rightBt.setPadding(size / 4, 0, size / 4, 0)
        addView(leftView, LayoutParams(size, size, Gravity.START or Gravity.CENTER_VERTICAL))
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(rightView, LayoutParams(size, size, Gravity.END or Gravity.CENTER_VERTICAL))
        addView(rightBt, LayoutParams(LayoutParams.WRAP_CONTENT, size, Gravity.END or Gravity.CENTER_VERTICAL))
        for (view in arrayOf(leftView, rightView)) view.scaleType = ImageView.ScaleType.CENTER
        rightView.visibility = View.GONE
        rightBt.visibility = View.GONE
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    /**
     * Also colours the right text button so that the two match.
     */
    fun setTitleColor(color: Int) {
        titleView.setTextColor(color)
        rightBt.setTextColor(color)
    }

    fun setLeftIcon(resId: Int) {
        leftView.setImageResource(resId)
    }

    /**
     * 0 hides the right icon.
     */
    fun setRightIcon(resId: Int) {
        rightView.setImageResource(resId)
        // Any non-zero resource shows the icon.
        rightView.visibility = if (resId == 0) View.GONE else View.VISIBLE
    }

    fun setRightBt(text: String) {
        rightBt.text = text
        // Nothing here hides the button again once its text is set.
        rightBt.visibility = View.VISIBLE
    }

    fun setOnLeftClickListener(listener: View.OnClickListener) {
        leftView.setOnClickListener(listener)
    }

    fun setOnRightClickListener(listener: View.OnClickListener) {
        // Both right views get the same listener, so whichever one is shown triggers it.
        rightView.setOnClickListener(listener)
        rightBt.setOnClickListener(listener)
    }
}
