/*
 * A confirmation dialog whose message is filled from the collector number and subject name; cancel
 * only closes it, while confirm closes it and then calls the listener.
 */
package com.michael.healthbox.dialogs

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.michael.healthbox.R

/**
 * Asks to confirm binding the collector with the given number to the named subject.
 */
class BindSureDialog(context: Context, code: String, name: String) : Dialog(context, R.style.custom_dialog2) {

    /**
     * Null until setBindSureListener runs, so a confirm tap before that just dismisses.
     */
    private var bindSureListener: BindSureListener? = null

    init {
        setContentView(R.layout.dialog_bind_sure)
        findViewById<TextView>(R.id.content)!!.text = context.getString(R.string.bind_sure, code, name)
        findViewById<TextView>(R.id.cancel)!!.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.sure)!!.setOnClickListener {
            // Dismissing first keeps the dialog from staying open when onSure opens another
            // screen.
            dismiss()
            bindSureListener?.onSure()
        }
    }

    fun setBindSureListener(bindSureListener: BindSureListener) {
        this.bindSureListener = bindSureListener
    }

    interface BindSureListener {
        fun onSure()
    }
}
