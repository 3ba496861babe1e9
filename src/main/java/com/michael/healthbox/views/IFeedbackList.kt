/*
 * View callback that receives a list of Feedback entries.
 */
package com.michael.healthbox.views

import com.michael.healthbox.models.me.Feedback
import com.michael.library.base.IView

interface IFeedbackList : IView {

    fun onFeedbacks(feedbacks: List<Feedback>)
}
