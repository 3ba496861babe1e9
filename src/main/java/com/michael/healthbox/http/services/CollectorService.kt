/*
 * Lists a member's collectors; both overloads hit the same path, and the second adds a keyword
 * field.
 */
package com.michael.healthbox.http.services

import com.michael.healthbox.models.collector.Collector
import io.reactivex.Flowable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CollectorService {
    @FormUrlEncoded
    @POST("collector/index")
    fun collectors(@Field("member_id") id: String): Flowable<List<Collector>>

    /**
     * The Kotlin overloads work because Retrofit reads each method's own annotations.
     */
    @FormUrlEncoded
    @POST("collector/index")
    fun collectors(@Field("member_id") id: String, @Field("keyword") keyword: String): Flowable<List<Collector>>
}
