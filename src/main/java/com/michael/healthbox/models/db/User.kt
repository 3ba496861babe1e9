package com.michael.healthbox.models.db

/**
 * A member as the server sends it; null fields are unknown (or, in an edit, unchanged).
 */
data class User(var id: String? = null,
                var mobile: String? = null,
                var name: String? = null,
                var surname: String? = null,
                var sex: Int? = null,
                var birthday: String? = null,
                var nation: String? = null,
                var place: String? = null,
                var headimg: String? = null,
                var create_time: Long? = null) {

    /**
     * A null or empty id means no member, whatever the other fields hold.
     */
    fun isAvailable(): Boolean = !id.isNullOrEmpty()
}
