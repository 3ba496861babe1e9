package com.michael.healthbox.models.home.ui

/**
 * One row of the health box tab.
 */
data class HealthBox(val type: BoxPageType, val name: String? = null, val category: List<BoxTypeItem>? = null)
