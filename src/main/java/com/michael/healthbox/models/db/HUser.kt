/*
 * A Realm-stored member, one row per id, whose login flag marks the current user; toUser copies it
 * back to the plain model.
 */
package com.michael.healthbox.models.db

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The stored copy of a member; isLogin marks the one logged in.
 */
open class HUser : RealmObject() {
    @PrimaryKey
    var id: String? = null
    var mobile: String? = null
    var name: String? = null
    var surname: String? = null
    var sex: Int? = null
    var birthday: String? = null
    var nation: String? = null
    var place: String? = null
    var headimg: String? = null
    var create_time: Long? = null
    var isLogin: Boolean = false

    /**
     * isLogin has no User field, so it is dropped.
     */
    fun toUser(): User = User(id, mobile, name, surname, sex, birthday, nation, place, headimg, create_time)
}
