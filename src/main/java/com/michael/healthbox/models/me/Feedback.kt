package com.michael.healthbox.models.me

/**
 * A feedback or a reply to it (a reply has no member_id); create_time is in seconds, status 0 is pending.
 */
data class Feedback(val id: String?, val member_id: String?, val content: String?, val status: Int, val create_time: Long)
