/*
 * Lists a member's warning reports, with or without a keyword on the same path, and fetches one
 * report's detail.
 */
package com.michael.healthbox.http.services

import com.michael.healthbox.models.records.Record
import com.michael.healthbox.models.records.RecordDetail
import io.reactivex.Flowable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RecordService {
    @FormUrlEncoded
    @POST("record/index")
    fun records(@Field("member_id") id: String): Flowable<List<Record>>

    @FormUrlEncoded
    @POST("record/index")
    fun records(@Field("member_id") id: String, @Field("keyword") keyword: String): Flowable<List<Record>>

    /**
     * Sends the report's id and answers a single RecordDetail, not a list.
     */
    @FormUrlEncoded
    @POST("record/detail")
    fun recordDetail(@Field("id") recordId: String): Flowable<RecordDetail>
}
