/*
 * Declares the member and feedback calls as Retrofit POSTs relative to the API base URL; each
 * returns a Flowable of the envelope's data, and all but the avatar upload send form fields.
 */
package com.michael.healthbox.http.services

import com.michael.healthbox.models.db.User
import com.michael.healthbox.models.me.Feedback
import io.reactivex.Flowable
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ApiService {
    @FormUrlEncoded
    @POST("member/login")
    fun login(@Field("mobile") mobile: String, @Field("password") password: String): Flowable<User>

    /**
     * Code login, register and password recovery all send the same mobile and code pair and answer
     * a User.
     */
    @FormUrlEncoded
    @POST("member/login_code")
    fun loginByCode(@Field("mobile") mobile: String, @Field("code") code: String): Flowable<User>

    @FormUrlEncoded
    @POST("member/register")
    fun register(@Field("mobile") mobile: String, @Field("code") code: String): Flowable<User>

    @FormUrlEncoded
    @POST("member/forget")
    fun forgetPassword(@Field("mobile") mobile: String, @Field("code") code: String): Flowable<User>

    /**
     * The Any type accepts whatever data the server sends.
     */
    @FormUrlEncoded
    @POST("member/password")
    fun changePassword(@Field("member_id") id: String, @Field("password") password: String): Flowable<Any>

    @FormUrlEncoded
    @POST("member/mobile")
    fun modifyMobile(@Field("member_id") id: String, @Field("mobile") mobile: String, @Field("code") code: String): Flowable<Any>

    @FormUrlEncoded
    @POST("member/edit")
    fun modifyUserInfo(@Field("member_id") id: String, @FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Flowable<User>

    @Multipart
    @POST("member/avatar")
    fun updateUserAvatar(@Part memberId: MultipartBody.Part, @Part headimg: MultipartBody.Part): Flowable<User>

    @FormUrlEncoded
    @POST("feedback/add")
    fun feedbackCommit(@Field("name") name: String, @Field("content") content: String, @Field("member_id") id: String): Flowable<Any>

    @FormUrlEncoded
    @POST("feedback/index")
    fun feedbackList(@Field("member_id") id: String): Flowable<List<Feedback>>

    /**
     * The detail also answers a list, looked up by feedback id rather than by member.
     */
    @FormUrlEncoded
    @POST("feedback/detail")
    fun feedbackDetail(@Field("id") feedbackId: String): Flowable<List<Feedback>>
}
