package com.michael.healthbox.models.home.ui

/**
 * One section of the home tab with its items (the user, banners or news).
 */
data class HomePage(val type: PageType, val datas: List<Any>? = null)
