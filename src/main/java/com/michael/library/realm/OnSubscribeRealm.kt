/*
 * Runs a query once per subscription inside a Realm transaction and delivers the result as a
 * Flowable of at most one item. subscribe opens a refreshed default Realm, calls the subclass's
 * get inside a transaction, emits the value, closes the Realm and then completes.
 */
package com.michael.library.realm

import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.realm.Realm
import io.realm.exceptions.RealmException
import org.reactivestreams.Subscriber

/**
 * Subscribes to a Realm query.
 */
internal abstract class OnSubscribeRealm<T> : FlowableOnSubscribe<T> {

    private val subscribers: MutableList<Subscriber<in T>> = ArrayList()
    private val lock = Any()

    override fun subscribe(emitter: FlowableEmitter<T>) {
        val realm: Realm = getRefreshedRealm()

        var hasError: Boolean = false
        var emittedValue: T? = null

        // The transaction is committed only if the emitter is still live after get returns; a
        // cancellation during get rolls it back.
        try {
            if (!emitter.isCancelled) {
                realm.beginTransaction()
                emittedValue = get(realm)

                if (!emitter.isCancelled) {
                    realm.commitTransaction()
                } else {
                    realm.cancelTransaction()
                }
            }

        } catch (e: RuntimeException) {
            // A failure in get rolls back the transaction and is reported through onError instead
            // of a value.
            realm.cancelTransaction()
            emitter.onError(e)
            hasError = true

        } catch (e: Error) {
            e.printStackTrace()

            realm.cancelTransaction()
            emitter.onError(e)
            hasError = true
        }

        // A null result emits nothing but still completes, so the subscriber sees an empty stream.
        if (!emitter.isCancelled && !hasError && emittedValue != null) {
            emitter.onNext(emittedValue)
        }

        // The Realm opened by getRefreshedRealm is closed whether or not get failed, and a failure
        // to close is also reported as an error.
        try {
            realm.close()
        } catch (e: RealmException) {
            emitter.onError(e)
            hasError = true
        }

        if (hasError) {
            return
        }

        emitter.onComplete()
    }

    /**
     * This method is where user queries are defined. It runs inside a Realm transaction.
     * @param realm A reference to the Realm this Flowable wraps.
     */
    abstract operator fun get(realm: Realm): T?

}
