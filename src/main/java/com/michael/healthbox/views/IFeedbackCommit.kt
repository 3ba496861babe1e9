/*
 * View callback invoked, with no data, after feedback is committed.
 */
package com.michael.healthbox.views

import com.michael.library.base.IView

interface IFeedbackCommit : IView {
    fun onCommited()
}
