/*
 * Inflates a label/value row layout into this LinearLayout and fills its left and right text views
 * from XML attributes. At runtime, setRight writes the right view's text and getRightValue reads
 * it back.
 */
package com.michael.healthbox.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.michael.healthbox.R

class LeftRightTextArrowItem: LinearLayout {

    /**
     * Passes null attributes, so the row keeps whatever texts the inflated layout defines and no
     * maxEms is applied.
     */
    constructor(context: Context) :this(context,null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.view_left_right, this)

        if (null != attrs) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeftRightTextArrowItem, 0, 0)
            // maxEms falls back to 10 when unset.
            val leftText = typedArray.getString(R.styleable.LeftRightTextArrowItem_leftText)
            val rightText = typedArray.getString(R.styleable.LeftRightTextArrowItem_rightText)
            val maxEms = typedArray.getInteger(R.styleable.LeftRightTextArrowItem_maxEms, 10)
            // The values are read into locals before recycle, because the typed array must not be
            // used after it is recycled.
            typedArray.recycle()

            findViewById<TextView>(R.id.leftView)?.text = leftText
            findViewById<TextView>(R.id.rightView)?.text = rightText
            findViewById<TextView>(R.id.rightView)?.maxEms = maxEms
        }
    }

    fun setRight(right: String) {
        findViewById<TextView>(R.id.rightView)?.text = right
    }

    /**
     * Returns null only if the layout has no right view.
     */
    fun getRightValue(): String? {
        return findViewById<TextView>(R.id.rightView)?.text?.toString()
    }

}
