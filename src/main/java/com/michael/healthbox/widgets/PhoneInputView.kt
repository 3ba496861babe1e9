/*
 * Hosts a phone-number field whose text events pass first through a GroupedInputWatcher built with
 * groups 3, 4 and 4, and then on to an optional caller watcher. phone() reads the number back with
 * its spaces removed.
 */
package com.michael.healthbox.widgets

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import com.michael.healthbox.R
import com.michael.library.util.GroupedInputWatcher

class PhoneInputView: LinearLayout {

    constructor(context: Context) :this(context,null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_phone_input, this)
        // Each override calls super first, so the grouping watcher sees every event before the
        // caller's watcher does.
        findViewById<EditText>(R.id.phoneEdit)?.addTextChangedListener(object: GroupedInputWatcher(intArrayOf(3,4,4)){
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                super.beforeTextChanged(s, start, count, after)
                textWatcher?.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                textWatcher?.onTextChanged(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                textWatcher?.afterTextChanged(s)
            }
        })
    }

    private var textWatcher: TextWatcher? = null

    /**
     * Replaces any earlier listener, because only one caller watcher is kept.
     */
    fun setTextChangedListener(textWatcher: TextWatcher) {
        this.textWatcher = textWatcher
    }

    fun phone(): String? {
        // All spaces are removed, so a field showing "138 0000 0000" returns "13800000000".
        return findViewById<EditText>(R.id.phoneEdit)?.text?.toString()?.replace(" ","")
    }

    fun setHint(hint: String) {
        findViewById<EditText>(R.id.phoneEdit)?.hint = hint
    }
}
