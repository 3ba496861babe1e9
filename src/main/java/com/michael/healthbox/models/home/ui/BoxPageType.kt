/*
 * Row kinds of the health box tab; their ordinals serve as view types.
 */
package com.michael.healthbox.models.home.ui

enum class BoxPageType {
    HEADER, VIDEO, DIVIDER, CATEGORY_HEADER, CATEGORY
}
