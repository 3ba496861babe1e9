/*
 * Reports whether the active network is connected. It reads App.instance, so App.onCreate must
 * have run first.
 */
package com.michael.library.util

import android.content.Context
import android.net.ConnectivityManager
import com.michael.library.App

object NetworkUtil {

    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        val manager = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
