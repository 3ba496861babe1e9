/*
 * Keeps the logged-in user as an HUser Realm record flagged isLogin. login first runs logout to
 * clear every flag, then creates or updates the record for the user's id and flags it. Both login
 * and logout post a user refresh event through RefreshManager. saveUser copies only non-null
 * fields onto an existing record. loginUser and isLogin query synchronously on the calling thread,
 * while loginUserAsync signals a missing login as NeedLoginException.
 */
package com.michael.healthbox.managerments

import com.michael.healthbox.http.exception.NeedLoginException
import com.michael.healthbox.models.db.HUser
import com.michael.healthbox.models.db.User
import com.michael.library.realm.realmExecuteAsFlowable
import io.reactivex.Flowable
import io.realm.Realm
import io.realm.exceptions.RealmException

/**
 * 用户相关信息管理类
 */

object UserManagerment {

    /**
     * Emits false and changes nothing when no record matches userId; otherwise only fields that
     * are non-null in user are copied, so a User with just name set leaves the other stored fields
     * as they were.
     */
    fun saveUser(userId: String, user: User): Flowable<Boolean> {
        val result = realmExecuteAsFlowable {
            val u = it.where(HUser::class.java).equalTo("id", userId).findFirst();
            if (u == null) {
                return@realmExecuteAsFlowable false
            } else {
                if (user.mobile != null) u.mobile = user.mobile
                if (user.birthday != null) u.birthday = user.birthday
                if (user.headimg != null) u.headimg = user.headimg
                if (user.name != null) u.name = user.name
                if (user.nation != null) u.nation = user.nation
                if (user.place != null) u.place = user.place
                if (user.sex != null) u.sex = user.sex
                if (user.surname != null) u.surname = user.surname
                return@realmExecuteAsFlowable true
            }
        }
        return result
    }


    /**
     * 获取当前登录用户，如果不存在则抛出 NeedLoginException
     */
    fun loginUserAsync(): Flowable<User> {
        return realmExecuteAsFlowable {
            // When no record is flagged, the Flowable fails with NeedLoginException instead of
            // emitting a value.
            val u = it.where(HUser::class.java).equalTo("isLogin", true).findFirst();
            if (u != null) {
                return@realmExecuteAsFlowable u.toUser()
            } else throw NeedLoginException()
        }
    }

    fun loginUser(): User? {
        // use closes the Realm instance on return, and refresh brings in writes made elsewhere
        // before the query runs.
        Realm.getDefaultInstance().use { realm ->
            realm.refresh()
            var user = realm.where(HUser::class.java).equalTo("isLogin", true).findFirst()
            if (user != null) {
                return user.toUser()
            }
            return null
        }
    }

    /**
     * Runs the same query as loginUser but only reports whether a flagged record exists.
     */
    fun isLogin(): Boolean {
        Realm.getDefaultInstance().use { realm ->
            realm.refresh()
            var user = realm.where(HUser::class.java).equalTo("isLogin", true).findFirst()
            if (user != null) return true
            return false
        }
    }

    fun login(user: User): Flowable<Boolean> {
        // Runs logout first, so every other record's isLogin flag is cleared before this user's
        // record is flagged.
        return logout().flatMap {
            if (it) {
                realmExecuteAsFlowable {
                    val users = it.where(HUser::class.java).equalTo("id", user.id).findAll()
                    // No record for this id yet, so one is created with user.id as its primary key
                    // and every field is copied, nulls included.
                    if (users.isEmpty()) {
                        try {
                            val u: HUser = it.createObject(HUser::class.java, user.id)
                            u.headimg = user.headimg
                            u.name = user.name
                            u.birthday = user.birthday
                            u.place = user.place
                            u.nation = user.nation
                            u.surname = user.surname
                            u.sex = user.sex
                            u.create_time = user.create_time
                            u.mobile = user.mobile
                            u.isLogin = true
                            // The refresh event is posted inside the block, before the Flowable
                            // emits true.
                            RefreshManager.refreshUser()
                            return@realmExecuteAsFlowable true
                        } catch (e: RealmException) {
                            e.printStackTrace()
                        }
                    } else {
                        // An existing record has every field overwritten, nulls included, unlike
                        // saveUser, which skips nulls.
                        val u = users.get(0)
                        try {
                            u?.headimg = user.headimg
                            u?.name = user.name
                            u?.birthday = user.birthday
                            u?.place = user.place
                            u?.nation = user.nation
                            u?.surname = user.surname
                            u?.sex = user.sex
                            u?.create_time = user.create_time
                            u?.mobile = user.mobile
                            u?.isLogin = true
                            RefreshManager.refreshUser()
                            return@realmExecuteAsFlowable true
                        } catch (e: RealmException) {
                            e.printStackTrace()
                        }
                    }
                    // Reached only after a caught RealmException in either branch.
                    return@realmExecuteAsFlowable false
                }
            } else {
                return@flatMap Flowable.just(false)
            }
        }
    }

    /**
     * 注销
     */
    fun logout(): Flowable<Boolean> {
        return realmExecuteAsFlowable {
            // Uses findAll rather than findFirst, so every flagged record is cleared and not just
            // the first one.
            val user = it.where(HUser::class.java).equalTo("isLogin", true).findAll();
            if (!user.isEmpty()) {
                try {
                    user.forEach {
                        it.isLogin = false
                    }
                } catch (e: RealmException) {
                    // A failure is only printed; logout still goes on to post the event and emit
                    // true.
                    e.printStackTrace()
                }
            }
            // Posted even when no user was logged in, so subscribers refresh on every logout call.
            RefreshManager.refreshUser()
            return@realmExecuteAsFlowable true
        }
    }
}
