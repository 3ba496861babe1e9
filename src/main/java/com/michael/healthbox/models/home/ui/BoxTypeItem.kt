package com.michael.healthbox.models.home.ui

/**
 * One article of a health group.
 */
data class BoxTypeItem(val groupName: String?, val name: String?, val describe: String?, val content: String?)
