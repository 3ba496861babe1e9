package com.michael.healthbox.models.collector

/**
 * A collector bound to a subject: its number, the subject's id and name, the bind time in seconds.
 */
data class Collector(val id: String?, val code: String?, val inspect_id: String?, val name: String?, val create_time: Long)
