/*
 * Logs each HTTP exchange. The request URL and body are captured before the call goes on, the
 * downstream call is timed, and the response body is read from a copy of its buffered source so
 * callers can still consume it. The response charset falls back to UTF-8.
 */
package com.michael.healthbox.http.interceptor

import com.orhanobut.logger.Logger
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.internal.http.HttpHeaders
import okio.Buffer
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import java.util.concurrent.TimeUnit

class LoggingInterceptor : Interceptor {

    private val utf8Charset: Charset

    init {
        utf8Charset = Charset.forName("UTF-8")
    }

    override fun intercept(chain: Interceptor.Chain?): Response? {
        val request = chain?.request()

        val url = request?.url()?.toString()
        val body = bodyToString(request?.body())

        // Timing starts after the request body has been serialized, so the measured time covers
        // only proceed and the steps after it.
        val t1 = System.nanoTime()

        val response = chain?.proceed(request)

        val t2 = System.nanoTime()
        val time = TimeUnit.NANOSECONDS.toMillis(t2 - t1)
        var responseBody: String? = null
        if (HttpHeaders.hasBody(response)) {
            val source = response?.body()?.source()
            // Requesting Long.MAX_VALUE buffers the whole body; reading from a clone of that
            // buffer leaves the original bytes in place for whoever reads the response next.
            source?.request(Long.MAX_VALUE)
            val buffer = source?.buffer()

            var charset = utf8Charset
            val contentType = response?.body()?.contentType()
            if (contentType != null) {
                try {
                    charset = contentType.charset(utf8Charset) ?: utf8Charset
                } catch (e: UnsupportedCharsetException) {
                    e.printStackTrace()
                }
            }
            responseBody = buffer?.clone()?.readString(charset)
        }

        Logger.d("收到响应 %s %s %ss\n请求url：%s\n请求params：%s\n响应body：%s", response?.code(), response?.message(), time, url, body, responseBody)

        return response
    }

    /**
     * Returns "" when there is no body and "did not work" if writing it throws IOException;
     * otherwise the bytes are decoded as UTF-8 whatever the content type.
     */
    private fun bodyToString(requestBody: RequestBody?): String {
        try {
            val buffer = Buffer()
            if (requestBody != null)
                requestBody.writeTo(buffer)
            else
                return ""
            return buffer.readUtf8()
        } catch (e: IOException) {
            return "did not work"
        }

    }
}
