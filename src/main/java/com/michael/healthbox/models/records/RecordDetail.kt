package com.michael.healthbox.models.records

/**
 * content is the report's PDF path under the download host.
 */
data class RecordDetail(val id: String?, val content: String)
