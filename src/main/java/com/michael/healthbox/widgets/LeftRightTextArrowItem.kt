package com.michael.healthbox.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.michael.healthbox.R

class LeftRightTextArrowItem: LinearLayout {

    constructor(context: Context) :this(context,null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // The layout must be inflated before findViewById can find leftView and rightView.
        LayoutInflater.from(context).inflate(R.layout.view_left_right, this)

        if (null != attrs) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeftRightTextArrowItem, 0, 0)
            // Styleable values are read by index, so leftText, maxEms and rightText depend on the
            // attribute order in the LeftRightTextArrowItem styleable; maxEms falls back to 10
            // when unset.
            val leftText = typedArray.getString(0)
            val rightText = typedArray.getString(2)
            val maxEms = typedArray.getInteger(1, 10)
            // Values are copied out before recycle, since the typed array can't be read
            // afterwards.
            typedArray.recycle()

            findViewById<TextView>(R.id.leftView)?.text = leftText
            findViewById<TextView>(R.id.rightView)?.text = rightText
            findViewById<TextView>(R.id.rightView)?.maxEms = maxEms
        }
    }

    fun setRight(right: String) {
        findViewById<TextView>(R.id.rightView)?.text = right
    }

    fun getRightValue(): String? {
        return findViewById<TextView>(R.id.rightView)?.text?.toString()
    }

}
