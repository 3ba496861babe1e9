/*
 * Retrofit endpoint that form-posts a mobile number and an Int type to sms/index.
 */
package com.michael.healthbox.http.services

import io.reactivex.Flowable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SmsService {
    @FormUrlEncoded
    @POST("sms/index")
    fun sms(@Field("mobile") mobile: String, @Field("type") type: Int): Flowable<Any>
}
