/*
 * Decides what happens to requests while offline: with caching disabled it throws the exception
 * from HttpExceptionUtils.noNetworkException, otherwise it forces the request to be answered from
 * the cache.
 */
package com.michael.healthbox.http.interceptor

import com.michael.healthbox.http.exception.HttpExceptionUtils
import com.michael.library.util.NetworkUtil
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

class NoNetworkInterceptor(val useCache: Boolean) : Interceptor {
    override fun intercept(chain: Interceptor.Chain?): Response? {

        var request = chain?.request()
        // Connectivity is checked once and reused after proceed, so the request and response
        // rewrites agree even if the network changes during the call.
        val connected = NetworkUtil.isNetworkAvailable()
        if (!connected) {

            if (!useCache)
                throw HttpExceptionUtils.noNetworkException()

            /**
             * 如果断网了并且允许使用缓存,强制使用缓存
             */
            request = request?.newBuilder()
                    ?.url(request.url())
                    ?.cacheControl(CacheControl.FORCE_CACHE)
                    ?.build()
        }

        val response = chain?.proceed(request)

        /**
         * 断网时使用缓存
         */
        return if (!connected && useCache) {

            response?.newBuilder()
                    ?.header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 28)
                    ?.removeHeader("Pragma")
                    ?.build()
        } else {
            response
        }
    }
}
