// Stand-in for the Anko library's coroutine click listener (not served by Maven Central): runs the
// suspending handler as a coroutine on each click, started on the UI thread that delivers the click.
package org.jetbrains.anko.sdk25.coroutines

import android.view.View
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

/**
 * No UI dispatcher by default, unlike Anko.
 */
fun View.onClick(context: CoroutineContext = EmptyCoroutineContext, handler: suspend (v: View?) -> Unit) {
    setOnClickListener { v ->
        handler.startCoroutine(v, Continuation(context) { it.getOrThrow() })
    }
}
