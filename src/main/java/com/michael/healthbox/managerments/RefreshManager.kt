/*
 * Broadcasts refresh requests on the default EventBus so subscribers can reload user or feedback
 * data; each call posts a new RefreshEvent tagged with its RefreshType.
 */
package com.michael.healthbox.managerments

import com.michael.healthbox.event.RefreshEvent
import com.michael.healthbox.event.RefreshType
import org.greenrobot.eventbus.EventBus

/**
 * 刷新事件控制
 */
object RefreshManager {
    fun refreshUser(): Unit {
        val event: RefreshEvent = RefreshEvent()
        event.setType(RefreshType.USER)
        EventBus.getDefault().post(event)
    }

    fun refreshFeedback(): Unit {
        val event: RefreshEvent = RefreshEvent()
        event.setType(RefreshType.FEEDBACK)
        EventBus.getDefault().post(event)
    }
}
