package com.michael.healthbox.event

/**
 * A result handed back to the screen that asked for it; code tells the receiver what data is.
 */
data class OperateEvent(val code: Int, val data: Any?)
