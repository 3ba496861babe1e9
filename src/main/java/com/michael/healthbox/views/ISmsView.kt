package com.michael.healthbox.views

import com.michael.library.base.IView

/**
 * View callbacks for sending an SMS code and the countdown before it may be sent again.
 */
interface ISmsView : IView {
    /**
     * mobile and type echo the request, so one screen can handle several kinds of code.
     */
    fun onSmsCode(mobile: String, type: Int)

    fun startWaiting()

    fun onInterval(interval: Int)

    fun onEnd()
}
