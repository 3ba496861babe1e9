/*
 * View callback delivering a list of Feedback entries for detail display.
 */
package com.michael.healthbox.views

import com.michael.healthbox.models.me.Feedback
import com.michael.library.base.IView

interface IFeedbackDetail : IView {

    fun onFeedbackDetail(feedbacks: List<Feedback>)
}
