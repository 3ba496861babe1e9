package com.michael.healthbox.models.home.http

/**
 * image is a path under ApiConfig.imageBaseUrl(); url is the article's page.
 */
data class News(val id: String?, val title: String?, val image: String?, val url: String?)
