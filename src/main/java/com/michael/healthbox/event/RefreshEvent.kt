package com.michael.healthbox.event

/**
 * Posted on the EventBus when a kind of data has changed and its screens should reload.
 */
class RefreshEvent {
    var type: RefreshType? = null
        private set

    /**
     * type stays null until this is called; nothing else sets it.
     */
    fun setType(type: RefreshType) {
        this.type = type
    }
}
