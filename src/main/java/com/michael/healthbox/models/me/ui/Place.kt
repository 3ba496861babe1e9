package com.michael.healthbox.models.me.ui

/**
 * One entry of nation.json.
 */
data class Place(val name: String)
