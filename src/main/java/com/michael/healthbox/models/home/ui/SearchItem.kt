package com.michael.healthbox.models.home.ui

/**
 * One row of a search list; createTime is in milliseconds.
 */
data class SearchItem(val id: String?, val code: String?, val name: String?, val type: String?, val createTime: Long = 0)
