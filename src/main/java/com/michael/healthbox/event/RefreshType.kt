/*
 * The kinds of data a RefreshEvent names for its screens to reload.
 */
package com.michael.healthbox.event

enum class RefreshType {
    USER, FEEDBACK, SUBJECTS
}
