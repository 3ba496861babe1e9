package com.michael.healthbox.http.interceptor

import com.michael.library.util.NetworkUtil
import okhttp3.Interceptor
import okhttp3.Response

class NetworkInterceptor(private var useCache: Boolean) : Interceptor {

    override fun intercept(chain: Interceptor.Chain?): Response? {

        val request = chain?.request()

        // Only the response headers are rewritten; the request goes out unchanged.
        val originalResponse = chain?.proceed(request)

        //网络可用时,缓存60秒并移除Pragma
        return if (useCache && NetworkUtil.isNetworkAvailable()) {
            originalResponse?.newBuilder()
                    ?.header("Cache-Control", "public, max-age=60")
                    ?.removeHeader("Pragma")
                    ?.build()
        } else {
            originalResponse
        }
    }


}
