package com.michael.healthbox.models.inspects

import java.io.Serializable

/**
 * A subject (the person inspected) of a member.
 */
data class Inspect(var id: String? = null,
                   var name: String? = null,
                   var sex: Int? = null,
                   var birthday: String? = null,
                   var nation: String? = null,
                   var place: String? = null,
                   var height: Float? = null,
                   var weight: Float? = null,
                   var hereditary: String? = null,
                   var disease: String? = null,
                   var guardian: String? = null,
                   var guardian_mobile: String? = null,
                   var house: String? = null,
                   var reaction: String? = null) : Serializable
