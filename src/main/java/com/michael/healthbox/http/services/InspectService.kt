/*
 * Declares the subject calls for creating, listing and editing subjects and for binding a
 * collector; add and edit send one fixed id field plus a map of the rest.
 */
package com.michael.healthbox.http.services

import com.michael.healthbox.models.inspects.Inspect
import io.reactivex.Flowable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface InspectService {
    /**
     * Retrofit rejects null map values, so unset fields must be left out of params.
     */
    @FormUrlEncoded
    @POST("inspect/add")
    fun addInspect(@Field("member_id") id: String, @FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Flowable<Inspect>

    @FormUrlEncoded
    @POST("inspect/index")
    fun inspects(@Field("member_id") id: String): Flowable<List<Inspect>>

    @FormUrlEncoded
    @POST("inspect/index")
    fun inspects(@Field("member_id") id: String, @Field("keyword") keyword: String): Flowable<List<Inspect>>

    @FormUrlEncoded
    @POST("inspect/edit")
    fun editInspect(@Field("id") inspectId: String, @FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Flowable<Inspect>

    /**
     * Typed Any, so any answer data counts as the result.
     */
    @FormUrlEncoded
    @POST("inspect/bind")
    fun bindCollector(@Field("member_id") id: String, @Field("inspect_id") inspectId: String, @Field("code") code: String): Flowable<Any>
}
