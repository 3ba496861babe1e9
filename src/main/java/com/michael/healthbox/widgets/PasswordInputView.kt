/*
 * Wraps a password field with a show/hide toggle and exposes the field's text. The constructor
 * inflates the layout before init runs, because init looks up the field and the toggle by id. Init
 * copies the XML hint into the field and wires the toggle. It also installs one internal watcher
 * that forwards every text event to whichever TextWatcher was last passed to
 * setTextChangedListener.
 */
package com.michael.healthbox.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.michael.healthbox.R

class PasswordInputView: LinearLayout{

    constructor(context: Context) :this(context,null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_password_input, this)
        init(context,attrs)
    }

    @SuppressLint("RestrictedApi")
    private fun init(context: Context, attrs: AttributeSet?) {
        if (null != attrs) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PasswordInputView, 0, 0)
            val hint = typedArray.getString(R.styleable.PasswordInputView_android_hint)
            typedArray.recycle()

            findViewById<EditText>(R.id.passwordEdit)?.hint = hint
        }

        // The toggle's selected state drives everything: each click flips it, and the input type
        // and label then follow it, so the first click reveals the text.
        findViewById<TextView>(R.id.showHidden)?.setOnClickListener(object : OnClickListener{

            override fun onClick(v: View?) {
                findViewById<TextView>(R.id.showHidden).isSelected = !findViewById<TextView>(R.id.showHidden).isSelected
                if (findViewById<TextView>(R.id.showHidden).isSelected) {
                    findViewById<EditText>(R.id.passwordEdit)?.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
                    // Changing the input type can move the caret, so it is put back after the last
                    // character. An empty field gives position 0.
                    findViewById<EditText>(R.id.passwordEdit)?.setSelection(findViewById<EditText>(R.id.passwordEdit)?.text?.length?: 0)
                    findViewById<TextView>(R.id.showHidden)?.text = "隐藏"
                } else {
                    // TYPE_CLASS_TEXT is combined in both states, so each is a full text type.
                    findViewById<EditText>(R.id.passwordEdit)?.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                    findViewById<EditText>(R.id.passwordEdit)?.setSelection(findViewById<EditText>(R.id.passwordEdit)?.text?.length?: 0)
                    findViewById<TextView>(R.id.showHidden)?.text = "显示"
                }
            }

        })

        // This watcher is registered only once, so a later setTextChangedListener replaces the
        // previous target instead of stacking another watcher. Events that arrive before any
        // target is set are dropped.
        findViewById<EditText>(R.id.passwordEdit)?.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                textWatcher?.afterTextChanged(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                textWatcher?.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                textWatcher?.onTextChanged(s, start, before, count)
            }

        })
    }

    /**
     * Stays null until setTextChangedListener is called.
     */
    private var textWatcher: TextWatcher? = null

    fun setTextChangedListener(textWatcher: TextWatcher) {
        this.textWatcher = textWatcher
    }

    /**
     * Returns the text as typed, with no trimming, and returns null only if the field is missing.
     */
    fun password(): String? {
        return findViewById<EditText>(R.id.passwordEdit)?.text?.toString()
    }
}
