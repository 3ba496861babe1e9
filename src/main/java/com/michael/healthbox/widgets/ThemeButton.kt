/*
 * Replaces the button's background with a state list of flat colours and sets its text to white.
 */
package com.michael.healthbox.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet
import com.michael.healthbox.R

/**
 * The app's main button: white text on the theme colour, darker when pressed, grey when disabled.
 */
class ThemeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {

    init {
        background = StateListDrawable().apply {
            // StateListDrawable uses the first entry that matches. Disabled comes first and the
            // empty state set, which matches anything, comes last, so a disabled button that is
            // pressed stays grey.
            addState(intArrayOf(-android.R.attr.state_enabled), ColorDrawable(resources.getColor(R.color.app_gray)))
            addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(resources.getColor(R.color.colorPrimaryDark)))
            addState(intArrayOf(), ColorDrawable(resources.getColor(R.color.colorPrimary)))
        }
        setTextColor(Color.WHITE)
    }
}
