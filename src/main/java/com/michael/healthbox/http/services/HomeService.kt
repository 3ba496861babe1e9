/*
 * Declares three Retrofit endpoints for the home screen; each is a parameterless POST whose
 * response body arrives as a Flowable of a model list.
 */
package com.michael.healthbox.http.services

import com.michael.healthbox.models.home.http.Banner
import com.michael.healthbox.models.home.http.HealthGroup
import com.michael.healthbox.models.home.http.News
import io.reactivex.Flowable
import retrofit2.http.POST

interface HomeService {
    /**
     * 首页化的banner
     */
    @POST("content/index")
    fun homeBanner(): Flowable<List<Banner>>

    /**
     * 资讯
     */
    @POST("content/news")
    fun news(): Flowable<List<News>>

    /**
     * 健康之道
     */
    @POST("content/healthy")
    fun healthy(): Flowable<List<HealthGroup>>
}
