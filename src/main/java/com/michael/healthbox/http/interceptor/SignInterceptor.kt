/*
 * Adds "sign" and "timestamp" fields, taken from ApiConfig.sign and ApiConfig.signChangedTime, to
 * form and multipart request bodies. Form bodies are copied field by field and multipart bodies
 * part by part into new builders, and the request is then rebuilt with its original method.
 * Requests with no body, or with any other body type, proceed unchanged. A null sign becomes an
 * empty string and a null time becomes 0.
 */
package com.michael.healthbox.http.interceptor

import com.michael.healthbox.application.ApiConfig
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

class SignInterceptor : Interceptor{


    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain?): Response? {

        val request = chain?.request()
        var requestBody = request?.body()
        val requestBuilder = request?.newBuilder()

        if (requestBody != null) {

            // Form bodies are rebuilt with addEncoded from the encoded names and values, so they
            // are copied without being encoded again.
            if (requestBody is FormBody) {
                val newFormBuilder = FormBody.Builder()
                for (i in 0 until requestBody.size()) {
                    newFormBuilder.addEncoded(requestBody.encodedName(i), requestBody.encodedValue(i))
                }
                newFormBuilder.addEncoded("sign", ApiConfig.sign?:"")
                val timestamp = ApiConfig.signChangedTime

                newFormBuilder.addEncoded("timestamp", (timestamp?:0L).toString())
                requestBody = newFormBuilder.build()
                return chain?.proceed(
                        requestBuilder?.method(request?.method(), requestBody)?.build())
            } else if (requestBody is MultipartBody) {
                val newMultipartBodyBuilder = MultipartBody.Builder()
                for (i in 0 until requestBody.size()) {
                    newMultipartBodyBuilder.addPart(requestBody.part(i))
                }
                // Sign and timestamp become form-data parts with no filename, each carrying its
                // value as the part body.
                val bodySign = RequestBody.create(MediaType.parse("form-data"), ApiConfig.sign?:"")
                val bodyTimestamp = RequestBody.create(MediaType.parse("form-data"), (ApiConfig.signChangedTime?:0).toString())
                newMultipartBodyBuilder.addFormDataPart("sign", null, bodySign)
                newMultipartBodyBuilder.addFormDataPart("timestamp", null, bodyTimestamp)
                // The type is set explicitly because MultipartBody.Builder defaults to
                // multipart/mixed.
                newMultipartBodyBuilder.setType(MediaType.parse("multipart/form-data"))
                return chain?.proceed(requestBuilder?.method(request?.method(), newMultipartBodyBuilder.build())?.build())
            } else {
                return chain?.proceed(request)
            }
        } else {
            return chain?.proceed(request)
        }
    }

}
