/*
 * Shows a PIN entry for an SMS code, a reset button, and text lines for the target phone and the
 * wait time. A listener set through setSmsInputFinishListener receives a completed six-character
 * code and any reset clicks. showReset locks the entry and reveals the button. hidenReset and
 * startWaiting unlock the entry and hide the button.
 */
package com.michael.healthbox.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.michael.healthbox.R

class SmsInputView : LinearLayout {

    private var listener: ISmsInputListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_sms_input, this)
        // Codes of any other length are ignored, so onInputFinish fires only for exactly six
        // characters.
        findViewById<PinEntryEditText>(R.id.txt_pin_entry)?.setOnPinEnteredListener { str ->
            if (str.length == 6)
                listener?.onInputFinish(str.toString())
        }

        findViewById<ThemeButton>(R.id.reset)?.setOnClickListener { listener?.onReset() }
    }

    fun setSmsInputFinishListener(iSmsInputListener: ISmsInputListener) {
        this.listener = iSmsInputListener
    }

    fun hidenReset() {
        findViewById<PinEntryEditText>(R.id.txt_pin_entry)?.isEnabled = true
        findViewById<ThemeButton>(R.id.reset)?.visibility = View.GONE
    }

    fun showReset() {
        findViewById<PinEntryEditText>(R.id.txt_pin_entry)?.isEnabled = false
        findViewById<ThemeButton>(R.id.reset)?.visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    fun setPhoneNumber(phone: String?) {
        // A null phone leaves only the prefix text.
        findViewById<TextView>(R.id.phoneNumber)?.text = "验证码已发送至  +86 " + (phone ?: "")
    }

    @SuppressLint("SetTextI18n")
    fun setWaitingInterval(interval: Int) {
        findViewById<TextView>(R.id.waitingTxt)?.text = "${interval} 秒后可重新获取"
    }

    fun startWaiting() {
        hidenReset()
        // Starts the text at a fixed 60 seconds; any later values come from setWaitingInterval.
        findViewById<TextView>(R.id.waitingTxt)?.text = "60 秒后可重新获取"
    }

    interface ISmsInputListener {
        fun onReset()
        fun onInputFinish(value: String)
    }
}
