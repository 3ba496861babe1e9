package com.michael.healthbox.models.home.http

/**
 * banner is the image path under ApiConfig.imageBaseUrl().
 */
data class Banner(val id: String?, val title: String?, val banner: String?)
