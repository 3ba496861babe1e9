/*
 * Turns each Retrofit response body into the data of its ResponseBean envelope, so service methods
 * declare only the data type.
 */
package com.michael.healthbox.http

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.michael.healthbox.http.exception.HttpExceptionUtils
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

object JsonConverters {

    /**
     * Reads each answer as a ResponseBean and hands on its data; a code other than 200 is thrown as
     * HttpExceptionUtils.responseException.
     */
    class JsonResponseConverterFactory(private val gson: Gson) : Converter.Factory() {

        override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
            // For example, a method typed List<Collector> is parsed as
            // ResponseBean<List<Collector>>.
            val beanType = TypeToken.getParameterized(ResponseBean::class.java, type).type
            return Converter<ResponseBody, Any?> { body ->
                val bean: ResponseBean<*> = body.use { gson.fromJson(it.charStream(), beanType) }
                // A null code is not 200 either, so it is thrown too.
                if (bean.code != 200) throw HttpExceptionUtils.responseException(bean, gson)
                // On 200 the data is returned even when it is null.
                bean.data
            }
        }

        companion object {
            fun create(): JsonResponseConverterFactory = JsonResponseConverterFactory(Gson())
        }
    }
}
