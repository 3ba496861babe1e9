/*
 * Runs realmExecuteAsFlowable three ways against the default Realm. Returning an object commits it
 * and emits it once before completing. Cancelling inside the block emits nothing and leaves
 * nothing stored. Returning null completes with no value.
 */
package com.michael.library

import com.michael.library.realm.realmExecuteAsFlowable
import io.realm.Realm
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.reactivex.subscribers.TestSubscriber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnSubscribeRealmTest {

    open class Note : RealmObject() {
        @PrimaryKey
        var id: String? = null
    }

    /**
     * Looks a Note up by primary key and gives null when it is absent.
     */
    private fun stored(id: String) = Realm.getDefaultInstance().where(Note::class.java).equalTo("id", id).findFirst()

    @Test
    fun commitsOrCancelsAndEmitsNothingForNull() {
        val kept = TestSubscriber<Note>()
        realmExecuteAsFlowable { it.createObject(Note::class.java, "kept") }.subscribe(kept)
        kept.assertNoErrors().assertValueCount(1).assertComplete()
        assertNotNull(stored("kept"))

        val gone = TestSubscriber<Note>()
        // The subscriber is cancelled inside the block, before the created object is returned.
        realmExecuteAsFlowable { realm -> realm.createObject(Note::class.java, "gone").also { gone.cancel() } }.subscribe(gone)
        gone.assertNoValues()
        assertNull(stored("gone"))

        val empty = TestSubscriber<Note>()
        realmExecuteAsFlowable<Note> { null }.subscribe(empty)
        empty.assertNoValues().assertComplete()
        // Only "kept" is stored, so the count of Notes is 1.
        assertEquals(1, Realm.getDefaultInstance().where(Note::class.java).findAll().size)
    }
}
