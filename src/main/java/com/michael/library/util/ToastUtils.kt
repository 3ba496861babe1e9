/*
 * Shows short toasts through the application context from App.instance and ignores null messages;
 * the Fragment extension forwards to it.
 */
package com.michael.library.util

import android.support.v4.app.Fragment
import android.widget.Toast
import com.michael.library.App

/**
 * Toast工具类
 */
object ToastUtils {

    @JvmStatic
    fun toast(msg: String?) {
        if (msg != null) {
            Toast.makeText(App.instance.applicationContext, msg, Toast.LENGTH_SHORT).show()
        }
    }
}

fun Fragment.toast(msg: String?) = ToastUtils.toast(msg)
