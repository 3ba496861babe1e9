package com.michael.healthbox.models.home.http

/**
 * A group of health articles.
 */
data class HealthGroup(val name: String?, val detail: List<Health>) {
    /**
     * One article: its name, a short describe and the full content.
     */
    data class Health(val name: String?, val describe: String?, val content: String?)
}
