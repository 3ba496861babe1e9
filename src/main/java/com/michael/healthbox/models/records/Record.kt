package com.michael.healthbox.models.records

/**
 * A warning report; create_time is in seconds.
 */
data class Record(val id: String?, val code: String?, val name: String?, val type: String?, val create_time: Long)
