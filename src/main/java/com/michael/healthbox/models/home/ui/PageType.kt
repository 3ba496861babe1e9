/*
 * Section kinds of the home tab; HomeAdapter uses their ordinals as view types.
 */
package com.michael.healthbox.models.home.ui

enum class PageType {
    HEAD, BANNERS, DIVIDER, ARTICLES
}
