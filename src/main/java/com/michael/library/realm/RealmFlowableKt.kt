/*
 * Wraps a lambda in an OnSubscribeRealm so that a Realm query becomes a Flowable, and each
 * subscription opens its own Realm through getRefreshedRealm.
 */
package com.michael.library.realm

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.realm.Realm

/**
 * Creates a [Flowable] once [Realm] is queried
 */
fun <T> realmExecuteAsFlowable(execute: (Realm) -> T?): Flowable<T> {
    return createRealmFlowable(execute)
}

private fun <T> createRealmFlowable(execute: (Realm) -> T?): Flowable<T> {
    return Flowable.create<T>(object : OnSubscribeRealm<T>() {
        override fun get(realm: Realm): T? = execute(realm)
    }, BackpressureStrategy.ERROR)
}

fun getRefreshedRealm(): Realm {
    val realm = Realm.getDefaultInstance()
    // refresh brings the instance up to the latest committed data before the query reads it.
    realm.refresh()
    return realm
}
